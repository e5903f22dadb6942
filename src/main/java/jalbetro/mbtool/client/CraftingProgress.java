/*
 * Turns job records that arrive as an NBT compound into one crafting summary per structure, then
 * draws those summaries on the HUD. update files each job under every structure name it lists. For
 * each structure it keeps only the jobs from the batch of the most recently started job and folds
 * them through summarize into a new map. render looks up that map for the structure on the item in
 * either hand. logout empties the map.
 */
package jalbetro.mbtool.client;

import jalbetro.mbtool.item.MultibuilderItem;
import jalbetro.mbtool.item.StructureRequestItem;
import jalbetro.mbtool.util.MultiblockStructure;
import jalbetro.mbtool.util.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mbtool", value = Dist.CLIENT)
public final class CraftingProgress {
	/**
	 * state is the suffix of the translation key. An eta of -1 means unknown and is shown as "?".
	 */
	public record Summary(String state, boolean active, int percent, long elapsed, long eta, int jobs) {
		public Component status() {
			return TextUtils.translate("gui.mbtool.crafting." + state, percent);
		}

		public Component timing() {
			return TextUtils.translate("gui.mbtool.crafting.timing", duration(elapsed),
					eta < 0 ? "?" : duration(eta));
		}
	}

	private static Map<String, Summary> summaries = Map.of();

	public static void update(CompoundTag data) {
		// A job that lists several structures goes into each of their lists, so it can count
		// toward more than one summary.
		Map<String, List<CompoundTag>> grouped = new HashMap<>();
		for (Tag entry : data.m_128437_("jobs", 10)) {
			CompoundTag job = (CompoundTag) entry;
			for (Tag name : job.m_128437_("structures", 8)) {
				grouped.computeIfAbsent(name.m_7916_(), ignored -> new ArrayList<>()).add(job);
			}
		}
		Map<String, Summary> next = new HashMap<>();
		grouped.forEach((structure, matching) -> {
			// orElseThrow cannot fire, because a structure's list only exists once a job has been
			// added to it.
			CompoundTag latest = matching.stream()
					.max(Comparator.comparingLong(job -> job.m_128454_("batchStarted"))).orElseThrow();
			UUID batch = latest.m_128342_("batch");
			next.put(structure, summarize(matching.stream()
					.filter(job -> batch.equals(job.m_128342_("batch"))).toList()));
		});
		// The finished map replaces the old one in a single assignment, so lookups see either the
		// previous summaries or the new ones.
		summaries = Map.copyOf(next);
	}

	public static Summary forStructure(String structure) {
		return summaries.get(structure);
	}

	/** Combines jobs into one summary; the state comes from the highest-priority job matching the overall activity. */
	static Summary summarize(List<CompoundTag> records) {
		boolean active = records.stream().anyMatch(job -> job.m_128471_("active"));
		// This default state survives only for an empty list. A non-empty list always has at least
		// one job whose activity equals the overall flag, and that job's priority beats the
		// starting rank of -1.
		String state = active ? "crafting" : "completed";
		int rank = -1;
		long total = 0, done = 0, elapsed = 0, eta = 0;
		boolean unknown = false;
		for (CompoundTag job : records) {
			// Each job weighs at least 1, so a job with total 0 still counts. A completed job
			// counts in full, and any other job counts its progress capped at its work. For
			// example, a completed job with total 0 plus a job with total 10 and progress 4 gives
			// done 5 of 11, which is 45 percent.
			long work = Math.max(1, job.m_128454_("total"));
			total += work;
			done += job.m_128461_("state").equals("completed") ? work
					: Math.min(work, job.m_128454_("progress"));
			elapsed = Math.max(elapsed, job.m_128454_("elapsed"));
			if (job.m_128471_("active")) {
				long remaining = job.m_128454_("eta");
				// If any active job reports a negative eta, the whole summary's eta becomes -1,
				// even when other jobs report one.
				unknown |= remaining < 0;
				eta = Math.max(eta, remaining);
			}
			// Only jobs whose activity matches the overall flag compete for the state. On equal
			// priority the earlier job keeps it.
			if (job.m_128471_("active") == active) {
				int priority = priority(job.m_128461_("state"));
				if (priority > rank) {
					rank = priority;
					state = job.m_128461_("state");
				}
			}
		}
		// total is 0 only for an empty list. Otherwise the percentage is computed as a double,
		// capped at 100 and truncated.
		return new Summary(state, active, total == 0 ? 0 : (int) Math.min(100, done * 100.0 / total),
				elapsed, unknown ? -1 : eta, records.size());
	}

	/**
	 * Any state not listed here ranks 0, which includes "crafting" and "completed".
	 */
	private static int priority(String state) {
		return switch (state) {
			case "cancelling" -> 10;
			case "disconnected" -> 9;
			case "stalled" -> 8;
			case "failed", "removed", "cancelled" -> 7;
			case "confirming", "connecting", "calculating" -> 6;
			case "waiting_for_cpu" -> 5;
			default -> 0;
		};
	}

	/**
	 * Negative input clamps to 0 seconds. For example, 3725000 ms gives "1h 02m" and 95000 ms
	 * gives "1m 35s".
	 */
	public static String duration(long millis) {
		long seconds = Math.max(0, millis / 1000);
		return seconds >= 3600 ? "%dh %02dm".formatted(seconds / 3600, (seconds / 60) % 60)
				: "%dm %02ds".formatted(seconds / 60, seconds % 60);
	}

	@SubscribeEvent
	public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
		summaries = Map.of();
	}

	@SubscribeEvent
	public static void render(RenderGuiEvent.Post event) {
		Minecraft mc = Minecraft.m_91087_();
		// Every later lookup goes through f_91074_, so its null check has to come before anything
		// else.
		if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_) {
			return;
		}
		Set<String> shown = new HashSet<>();
		// Each panel spans y-4 to y+33, and the next one starts 44 pixels lower.
		int y = mc.m_91268_().m_85446_() / 2 + 22;
		for (ItemStack stack : List.of(mc.f_91074_.m_21205_(), mc.f_91074_.m_21206_())) {
			if (!(stack.m_41720_() instanceof MultibuilderItem item)) {
				continue;
			}
			// The runtime structure takes precedence, and the selected structure is the fallback.
			MultiblockStructure structure = item.getRuntimeStructure(stack);
			if (structure == null) {
				structure = item.getSelectedStructure(stack);
			}
			// The shown set means a structure held in both hands gets only one panel.
			if (structure == null || !shown.add(structure.getName())) {
				continue;
			}
			Summary summary = forStructure(structure.getName());
			if (summary == null) {
				continue;
			}
			Component title = StructureRequestItem.structureName(structure.getName());
			List<Component> lines = List.of(title, summary.status(), summary.timing());
			// The width is the widest of the three lines plus 10, capped 16 below m_85445_. The
			// orElse value is never used, since the list always has three lines.
			int width = Math.min(mc.m_91268_().m_85445_() - 16,
					lines.stream().mapToInt(mc.f_91062_::m_92852_).max().orElse(120) + 10);
			event.getGuiGraphics().m_280509_(5, y - 4, 5 + width, y + 33, 0xB0000000);
			for (int i = 0; i < lines.size(); i++) {
				event.getGuiGraphics().m_280056_(mc.f_91062_,
						mc.f_91062_.m_92834_(lines.get(i).getString(), width - 10),
						10, y + i * 11, i == 1 ? 0xFFB5FFFF : 0xFFFFFFFF, true);
			}
			y += 44;
		}
	}
}
