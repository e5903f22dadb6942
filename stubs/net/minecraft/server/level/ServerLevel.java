// Stand-in for Minecraft's server level, with its saved data in the world folder.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final DimensionDataStorage dataStorage;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, false);
		this.server = server;
		String location = dimension.m_135782_().toString();
		// The nether and the end go under dimensions here, unlike the game's DIM-1 and DIM1
		// folders.
		this.dataStorage = new DimensionDataStorage((dimension == Level.f_46428_ ? server.worldFolder()
				: server.worldFolder().resolve("dimensions").resolve(location.replace(':', '/'))).resolve("data").toFile());
	}

	@Override public MinecraftServer m_7654_() { return server; }
	public DimensionDataStorage m_8895_() { return dataStorage; }
}
