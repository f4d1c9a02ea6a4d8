/*
 * Records the player's run and replays a saved one as a translucent ghost bike and rider. The
 * sprites and ragdoll model are static, so every GhostCar draws the same objects. playingRecords
 * holds the run being replayed, either loaded from a per-level file or supplied by the caller.
 * recordingRecords collects the current run, and saveRecord writes it to disk. One of the prepare
 * overloads must run first. play then asks playingRecords for the current frame and poses the
 * sprites and rider, and render draws nothing until play has returned a valid frame.
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.graphics.skinned2d.ImageNode;
import com.brarotra.framework.utilities.SDUtility;
import com.brarotra.moto.entities.ragdolls.Ragdoll;
import com.brarotra.moto.entities.ragdolls.RagdollModel;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.Sprite2D;

public class GhostCar
{
	private static final Sprite2D wheelBack = new Sprite2D(), wheelFront, carriage;
	static
	{
		wheelBack.setTexId(R.array.altas2_bike_tire_rear);
		wheelBack.setSizeByPixelScale(MotoCar.pixelScale);

		wheelFront = new Sprite2D();
		wheelFront.setTexId(R.array.altas2_bike_tire_front);
		wheelFront.setSizeByPixelScale(MotoCar.pixelScale);

		carriage = new Sprite2D();
		carriage.setTexId(R.array.altas2_bike_body);
		carriage.setSizeByPixelScale(MotoCar.pixelScale);
	}
	
	private static final RagdollModel ragdollModel;
	static
	{
		ragdollModel = new RagdollModel(RagdollModel.loadModel(Ragdoll.bodyHeight));
		ragdollModel.setInsideActive(false);
	}

	/**
	 * Sets the opacity of the bike parts and of every image node in the rider model.
	 */
	public static void setAlpha(float alpha)
	{
		wheelBack.setColor(alpha);
		wheelFront.setColor(alpha);
		carriage.setColor(alpha);
		
		for (ImageNode node : ragdollModel.model.getImages())
			node.getSprite().setColor(alpha);
	}
	
	public static final String Prefix_Name = SDUtility.getGameFolder() + "rec";
	/**
	 * Example: totalLevelId 3 and playingLevel 2 give Prefix_Name followed by "3_2".
	 */
	private static String getFileName(int totalLevelId, int playingLevel)
	{
		return Prefix_Name + totalLevelId + '_' + playingLevel;
	}

	private GhostCarRecords playingRecords = new GhostCarRecords();
	private GhostCarRecords recordingRecords = new GhostCarRecords();
	private float[] playingFrames;
	private int frameIndex;
	private int previousFrameIndex;

	private int previousTextureIndex;

	public GhostCar()
	{
	}

	public boolean saveRecord(int totalLevelId, int playingLevel)
	{
		return recordingRecords.writeTo(SDUtility.createFile(getFileName(totalLevelId, playingLevel)));
	}

	public static boolean loadRecord(GhostCarRecords record, int totalLevelId, int playingLevel)
	{
		return record.readFrom(SDUtility.openFile(getFileName(totalLevelId, playingLevel)));
	}
	
	public boolean hasRecord(int totalLevelId, int playingLevel)
	{
		// A record counts as present if its file can be opened.
		return SDUtility.openFile(getFileName(totalLevelId, playingLevel)) != null;
	}

	public void prepare(int totalLevelId, int playingLevel)
	{
		// If loading fails, preparePlaying is given null instead.
		if (loadRecord(playingRecords, totalLevelId, playingLevel))
			playingRecords.preparePlaying();
		else
			playingRecords.preparePlaying(null);
		
		prepare();
	}

	public void prepare(GhostCarRecords preloadRecords)
	{
		playingRecords.preparePlaying(preloadRecords);
		prepare();
	}
	
	public void prepare()
	{
		playingFrames = playingRecords.frames;
		recordingRecords.prepareRecording();
		carriage.setTexId(R.array.altas2_bike_body);
		// The -1 markers make the first valid frame always apply its positions and pose.
		previousTextureIndex = -1;
		previousFrameIndex = -1;
		frameIndex = -1;
		setAlpha(0.4f);

		ragdollModel.reset();
	}
	
	public void rewind()
	{
		recordingRecords.preparePlaying(playingRecords);
	}

	public GhostCarRecords getRecord()
	{
		return recordingRecords;
	}

	public void render(float elapsedTime)
	{
		// A negative frameIndex, either before the first play or when there is no frame, hides the
		// whole ghost.
		if (frameIndex < 0)
			return;
		wheelBack.render(elapsedTime);
		wheelFront.render(elapsedTime);
		carriage.render(elapsedTime);
		// The rider is drawn only once a non-negative pose index has been seen.
		if (previousTextureIndex >= 0)
			ragdollModel.render(elapsedTime);
	}

	public void play()
	{
		frameIndex = playingRecords.play();
		// A repeated frame index leaves the sprites where they are.
		if (frameIndex < 0 || previousFrameIndex == frameIndex)
			return;

		// each frame holds 10 values: carriage x, y, angle; rear wheel x, y, angle; front wheel x, y, angle; pose index
		int index = frameIndex * GhostCarRecords.frameSize;

		float x = playingFrames[index++];
		float y = playingFrames[index++];
		float angle = playingFrames[index++];
		ragdollModel.model.setOri(x, y, angle, false);
		carriage.setPosition(x, y, angle);
		
		wheelBack.setPosition(playingFrames[index++], playingFrames[index++], playingFrames[index++]);
		wheelFront.setPosition(playingFrames[index++], playingFrames[index++], playingFrames[index++]);

		// A negative pose index is stored without being played, so render hides the rider until a
		// valid pose returns.
		int textureIndex = (int)playingFrames[index++];
		if (textureIndex != previousTextureIndex)
		{
			if (textureIndex >= 0)
				ragdollModel.playPose(textureIndex);
			previousTextureIndex = textureIndex;
		}
		previousFrameIndex = frameIndex;
	}

	public float getX()
	{
		return carriage.getX();
	}

	public float getY()
	{
		return carriage.getY();
	}

	public boolean isPlayingFinished()
	{
		return playingRecords.isFinished();
	}
}
