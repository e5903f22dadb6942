// Stand-in for Forge's simple channel: encodes each message to bytes, decodes it on the other side and
// hands it to its handler with the sender and that side's work queue.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
	private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

	private final ResourceLocation name;
	private final Map<Class<?>, Message<?>> byType = new HashMap<>();
	private final Map<Integer, Message<?>> byIndex = new HashMap<>();

	public SimpleChannel(ResourceLocation name) {
		this.name = name;
	}

	public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
			Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
			Optional<NetworkDirection> direction) {
		Message<M> message = new Message<>(index, encoder, decoder, handler, direction);
		if (byIndex.putIfAbsent(index, message) != null) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
		byType.put(type, message);
	}

	/** From the client's player to its server twin. */
	public <M> void sendToServer(M message) {
		ServerPlayer sender = Minecraft.m_91087_().f_91074_.server;
		deliver(message, NetworkDirection.PLAY_TO_SERVER, sender, sender.f_8924_);
	}

	/** To the client playing the target player; nothing is sent when no client plays it. */
	public <M> void send(PacketDistributor.PacketTarget target, M message) {
		Minecraft client = Minecraft.clientOf(target.player());
		if (client != null) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null, client);
	}

	@SuppressWarnings("unchecked")
	private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender, Executor receiver) {
		Message<M> sent = (Message<M>) byType.get(message.getClass());
		if (sent == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
		FriendlyByteBuf buffer = new FriendlyByteBuf();
		buffer.writeByte(sent.index);
		sent.encoder.accept(message, buffer);
		Message<Object> received = (Message<Object>) byIndex.get((int) buffer.readByte());
		// A message that arrives in the other direction than it was registered for is dropped, as Forge drops it.
		if (received.direction.isPresent() && received.direction.get() != direction) return;
		Object decoded = received.decoder.apply(buffer);
		if (buffer.readableBytes() > 0) throw new IllegalStateException("Message " + message.getClass() + " left " + buffer.readableBytes() + " bytes unread");
		NetworkEvent.Context context = new NetworkEvent.Context(sender, receiver);
		received.handler.accept(decoded, () -> context);
	}
}
