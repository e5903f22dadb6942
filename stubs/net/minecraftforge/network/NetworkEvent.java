// Stand-in for Forge's packet context: the sender and the receiving side's work queue.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
	public static class Context {
		private final ServerPlayer sender;
		private final Executor executor;
		private boolean handled;

		public Context(ServerPlayer sender, Executor executor) {
			this.sender = sender;
			this.executor = executor;
		}

		public ServerPlayer getSender() { return sender; }
		public CompletableFuture<Void> enqueueWork(Runnable work) { return CompletableFuture.runAsync(work, executor); }
		/**
		 * Only stores the flag; nothing reads it here, unlike Forge.
		 */
		public void setPacketHandled(boolean handled) { this.handled = handled; }
	}
}
