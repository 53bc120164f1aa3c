/*
 * Holds one computer block's state: two ids, an anomaly level, a camera mode, four linked
 * positions, three progress flags and a clue bitmask. The state is saved to NBT and mirrored to
 * clients. Each public setter stores its value, marks the entity dirty and calls sync, which on
 * the server requests a block update. The two mark…Local methods skip both of those steps. The
 * write method stores every field under fixed keys and the read method restores them. The
 * initial-chunk and update-packet hooks reuse the write method, so clients receive the same keys
 * that are saved.
 */
package net.valdania.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;
import net.valdania.UnknownMod;

public class ComputerBlockEntity extends class_2586 {
	/**
	 * Stored by constant name, so a renamed constant makes older saves fall back to STATIC_NOISE
	 * when read; DOORWAY_LIVE also makes isBasementTerminal true whatever the id is.
	 */
	public enum CameraMode {
		STATIC_NOISE,
		DOORWAY_LIVE
	}

	/**
	 * Used as-is by isFieldOffice and isBasementTerminal, which compare exact, case-sensitive
	 * strings.
	 */
	private String computerId = "TERMINAL-01";
	private String caseId = "";
	private int customAnomalyLevel = 0;
	private CameraMode cameraMode = CameraMode.STATIC_NOISE;
	/**
	 * Every position starts at (0,0,0), and a missing key reads back as (0,0,0) too, so a real
	 * origin can't be told apart from a position that was never set.
	 */
	private class_2338 doorwayPos = class_2338.field_10980;
	private class_2338 houseOrigin = class_2338.field_10980;
	private class_2338 linkedBasementComputer = class_2338.field_10980;
	private class_2338 nextLead = class_2338.field_10980;
	private boolean signalBroken = false;
	private boolean scarePlayed = false;
	private boolean questAccepted = false;
	/**
	 * Only stored and persisted as an int; the meaning of each bit is left to callers.
	 */
	private int clueMask = 0;

	public ComputerBlockEntity(class_2338 pos, class_2680 state) {
		super(UnknownMod.COMPUTER_BLOCK_ENTITY, pos, state);
	}

	public String getComputerId() {
		return computerId;
	}

	public void setComputerId(String computerId) {
		this.computerId = computerId;
		// The dirty mark gets the new value into the next chunk save, and sync pushes it to
		// clients so role checks agree on both sides.
		method_5431();
		sync();
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
		method_5431();
		sync();
	}

	public int getCustomAnomalyLevel() {
		return customAnomalyLevel;
	}

	public void setCustomAnomalyLevel(int level) {
		this.customAnomalyLevel = level;
		method_5431();
		sync();
	}

	public CameraMode getCameraMode() {
		return cameraMode;
	}

	public void setCameraMode(CameraMode cameraMode) {
		this.cameraMode = cameraMode;
		method_5431();
		sync();
	}

	public class_2338 getDoorwayPos() {
		return doorwayPos;
	}

	public void setDoorwayPos(class_2338 pos) {
		// An immutable copy is stored so a mutable position the caller keeps reusing can't change
		// the saved doorway afterwards; a null argument throws here.
		this.doorwayPos = pos.method_10062();
		method_5431();
		sync();
	}

	public class_2338 getHouseOrigin() {
		return houseOrigin;
	}

	public void setHouseOrigin(class_2338 houseOrigin) {
		this.houseOrigin = houseOrigin.method_10062();
		method_5431();
		sync();
	}

	public class_2338 getLinkedBasementComputer() {
		return linkedBasementComputer;
	}

	public void setLinkedBasementComputer(class_2338 linkedBasementComputer) {
		this.linkedBasementComputer = linkedBasementComputer.method_10062();
		method_5431();
		sync();
	}

	public boolean isSignalBroken() {
		return signalBroken;
	}

	public void setSignalBroken(boolean signalBroken) {
		this.signalBroken = signalBroken;
		method_5431();
		sync();
	}

	/** Sets the flag without marking dirty or syncing to clients. */
	public void markSignalBrokenLocal() {
		// The value changes only in memory: nothing schedules a save or a client update, so it
		// persists only if a later setter or save writes the entity.
		this.signalBroken = true;
	}

	public boolean isScarePlayed() {
		return scarePlayed;
	}

	public void setScarePlayed(boolean scarePlayed) {
		this.scarePlayed = scarePlayed;
		method_5431();
		sync();
	}

	/** Sets the flag without marking dirty or syncing to clients. */
	public void markScarePlayedLocal() {
		this.scarePlayed = true;
	}

	public class_2338 getNextLead() {
		return nextLead;
	}

	public void setNextLead(class_2338 nextLead) {
		this.nextLead = nextLead.method_10062();
		method_5431();
		sync();
	}

	public boolean isQuestAccepted() {
		return questAccepted;
	}

	public void setQuestAccepted(boolean questAccepted) {
		this.questAccepted = questAccepted;
		method_5431();
		sync();
	}

	public int getClueMask() {
		return clueMask;
	}

	public void setClueMask(int clueMask) {
		this.clueMask = clueMask;
		method_5431();
		sync();
	}

	public boolean isFieldOffice() {
		return "OFFICE-01".equals(computerId);
	}

	public boolean isBasementTerminal() {
		// A computer counts as the basement terminal either by its id or by having its camera
		// switched to the live doorway feed.
		return "BASEMENT-01".equals(computerId) || cameraMode == CameraMode.DOORWAY_LIVE;
	}

	/** server → nearby clients: the block has changed */
	private void sync() {
		// Does nothing before the entity is in a world and on the client. Passing the same state
		// as both old and new leaves the block unchanged but notifies listeners with flags 3,
		// which makes the server resend this entity's data.
		if (field_11863 != null && !field_11863.method_8608())
			field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
	}

	@Override
	protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
		super.method_11007(nbt, registries);
		nbt.method_10582("ComputerId", computerId);
		nbt.method_10582("CaseId", caseId);
		nbt.method_10569("AnomalyLevel", customAnomalyLevel);
		nbt.method_10582("CameraMode", cameraMode.name());
		// Each position is written as three separate int keys rather than one packed value.
		nbt.method_10569("DoorX", doorwayPos.method_10263());
		nbt.method_10569("DoorY", doorwayPos.method_10264());
		nbt.method_10569("DoorZ", doorwayPos.method_10260());
		nbt.method_10569("HouseX", houseOrigin.method_10263());
		nbt.method_10569("HouseY", houseOrigin.method_10264());
		nbt.method_10569("HouseZ", houseOrigin.method_10260());
		nbt.method_10569("LinkX", linkedBasementComputer.method_10263());
		nbt.method_10569("LinkY", linkedBasementComputer.method_10264());
		nbt.method_10569("LinkZ", linkedBasementComputer.method_10260());
		nbt.method_10569("LeadX", nextLead.method_10263());
		nbt.method_10569("LeadY", nextLead.method_10264());
		nbt.method_10569("LeadZ", nextLead.method_10260());
		nbt.method_10556("SignalBroken", signalBroken);
		nbt.method_10556("ScarePlayed", scarePlayed);
		nbt.method_10556("QuestAccepted", questAccepted);
		nbt.method_10569("ClueMask", clueMask);
	}

	@Override
	protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
		super.method_11014(nbt, registries);
		// The strings, the anomaly level and the camera mode keep their current values when their
		// key is absent, but positions, flags and the mask below read a missing key as 0 or false.
		if (nbt.method_10545("ComputerId"))
			computerId = nbt.method_10558("ComputerId");
		if (nbt.method_10545("CaseId"))
			caseId = nbt.method_10558("CaseId");
		if (nbt.method_10545("AnomalyLevel"))
			customAnomalyLevel = nbt.method_10550("AnomalyLevel");
		if (nbt.method_10545("CameraMode")) {
			try {
				cameraMode = CameraMode.valueOf(nbt.method_10558("CameraMode"));
			} catch (IllegalArgumentException ignored) {
				// An unknown stored name, for example from a removed constant, resets the mode
				// instead of failing the whole load.
				cameraMode = CameraMode.STATIC_NOISE;
			}
		}
		doorwayPos = new class_2338(
				nbt.method_10550("DoorX"), nbt.method_10550("DoorY"), nbt.method_10550("DoorZ"));
		houseOrigin = new class_2338(
				nbt.method_10550("HouseX"), nbt.method_10550("HouseY"), nbt.method_10550("HouseZ"));
		linkedBasementComputer = new class_2338(
				nbt.method_10550("LinkX"), nbt.method_10550("LinkY"), nbt.method_10550("LinkZ"));
		nextLead = new class_2338(
				nbt.method_10550("LeadX"), nbt.method_10550("LeadY"), nbt.method_10550("LeadZ"));
		signalBroken = nbt.method_10577("SignalBroken");
		scarePlayed = nbt.method_10577("ScarePlayed");
		questAccepted = nbt.method_10577("QuestAccepted");
		clueMask = nbt.method_10550("ClueMask");
	}

	/** initial chunk sync */
	@Override
	public class_2487 method_16887(class_7225.class_7874 registries) {
		// Putting the full state in the chunk data lets a client have it as soon as the chunk
		// loads, not only after some setter syncs.
		class_2487 nbt = new class_2487();
		method_11007(nbt, registries);
		return nbt;
	}

	@Override
	public class_2596<class_2602> method_38235() {
		// The packet carries this entity's chunk data, so update packets use the same keys as
		// saving.
		return class_2622.method_38585(this);
	}
}
