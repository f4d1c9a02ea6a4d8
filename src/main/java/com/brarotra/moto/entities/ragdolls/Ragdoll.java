/*
 * Builds a ten-piece ragdoll from a shared skinned model and a Config that names each piece's
 * image and physics scales, joining the pieces with revolute joints read from the model. It starts
 * in posing mode, where physics is off and the model draws and plays poses. setPhysics copies the
 * model's current pose onto the pieces and hands them to physics; after that, update and render
 * run each piece. breakOut removes all joints once and pushes each piece outward with an impulse.
 */
package com.brarotra.moto.entities.ragdolls;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.skinned2d.PhysicsJointInfo;
import com.brarotra.framework.graphics.skinned2d.SkinnedModel2D;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.RevoluteJoint;
import com.brarotra.framework.resources.AbstractDisposable;

import javax.microedition.khronos.opengles.GL10;

public class Ragdoll extends AbstractDisposable
{
	public static final float bodyHeight = 0.08f * GraphicsManager.screenHeight();
	/**
	 * One model shared by every ragdoll, built at class load for a torso height of 8% of the
	 * screen height.
	 */
	public static final SkinnedModel2D model = RagdollModel.loadModel(bodyHeight);
	
	private boolean isBroken;
	private boolean isPosing;
	private Config config;
	private Piece[] pieces;
	private RevoluteJoint[] joints;
	private Body body;
	private Head head;	
	private RagdollModel ragdollModel;
	private float mass;
	
	public Ragdoll(Config config_)
	{
		config = config_;
		
		ragdollModel = new RagdollModel(model);
		assembleBody();
		setPosing();
	}
	
	/**
	 * Deletes every piece and drops both arrays so that assembleBody can rebuild them.
	 */
	protected void disposeInternal()
	{
		for (Piece p : pieces)
			p.delete();
		pieces = null;
		joints = null;
	}
	
	public float getHeadX()
	{
		return head.getX();
	}
	
	public float getHeadY()
	{
		return head.getY();
	}
	
	public float getBodyX()
	{
		return body.getX();
	}
	
	public float getBodyY()
	{
		return body.getY();
	}
	
	public void render(GL10 gl, float elapsedTime)
	{
		if (isPosing)
			ragdollModel.render(elapsedTime);
		else
			for (Piece p : pieces)
				p.render(gl, elapsedTime);
	}
	
	public void update(float elapsedTime)
	{
		if (!isPosing)
			for (Piece p : pieces)
				p.update(elapsedTime);
	}
	
	public void setLinearVelocity(float vx, float vy)
	{
		for (Piece pieceRenderable : pieces)
			pieceRenderable.setLinearVelocity(vx, vy);
	}
	
	public void setVelocity(float vx, float vy, float omega)
	{
		// Linear velocity goes to every piece, but angular velocity goes only to the torso.
		for (Piece pieceRenderable : pieces)
			pieceRenderable.setLinearVelocity(vx, vy);
		body.setAngularVelocity(omega);
	}
	
	private void setActive(boolean isActive)
	{
		for (Piece pieceRenderable : pieces)
			pieceRenderable.setActive(isActive); 
	}
	
	public float getMass()
	{
		return mass;
	}
	
	public void breakOut(float impulseMagnitude)
	{
		// Runs only once until assembleBody clears the flag.
		if (isBroken)
			return;
		isBroken = true;
		
		for (RevoluteJoint joint : joints)
			joint.removeJoint();

		for (Piece piece : pieces)
		{
			// Each limb is pushed away from the torso centre, the torso away from the head, and
			// the head with a tenth of the magnitude.
			float dx = piece.getX() - body.getX();
			float dy = piece.getY() - body.getY();		
			float magnitude = impulseMagnitude;
			if (piece == body)
			{
				dx = body.getX() - head.getX();
				dy = body.getY() - head.getY();
			}
			else if (piece == head)
				magnitude *= 0.1f;
			// Rescales the offset to length magnitude. An offset of (3, 4) with 10 gives
			// (6, 8).
			float factor = magnitude / MathUtils.length(dx, dy);
			dx *= factor;
			dy *= factor;
			
			piece.applyImpulse(dx, dy);
		}
	}
	
	private Arm createArm(Config.PieceInfo info)
	{
		return new Arm(ragdollModel.model.getImageByName(info.getName()), info.getPhysicsWidthScale(), info.getPhysicsHeightScale());
	}
	
	private Body createBody(Config.PieceInfo info)
	{
		return new Body(ragdollModel.model.getImageByName(info.getName()), info.getPhysicsWidthScale(), info.getPhysicsHeightScale());
	}
	
	private Head createHead(Config.PieceInfo info)
	{
		return new Head(ragdollModel.model.getImageByName(info.getName()), info.getPhysicsWidthScale());
	}
	
	private Piece getPieceByName(String name)
	{
		for (Piece piece : pieces)
			if (piece.getName().equals(name))
				return piece;
		return null;
	}
	
	private void assembleBody()
	{
		// Rebuilding disposes any existing pieces and joints first.
		if (pieces != null || joints != null)
			dispose();
		
		// The sizes are fixed at ten pieces and nine joints, so the model must not list more than
		// nine joint infos.
		pieces = new Piece[10];
		joints = new RevoluteJoint[9];
		int index = 0;
		// Inside limbs come first and outside limbs last, so render, which draws in array order,
		// puts the torso and head between them.
		pieces[index++] = createArm(config.legInside0);
		pieces[index++] = createArm(config.legInside1);
		pieces[index++] = createArm(config.armInside0);
		pieces[index++] = createArm(config.armInside1);
		pieces[index++] = body = createBody(config.body);
		pieces[index++] = head = createHead(config.head);
		pieces[index++] = createArm(config.legOutside0);
		pieces[index++] = createArm(config.legOutside1);
		pieces[index++] = createArm(config.armOutside0);
		pieces[index++] = createArm(config.armOutside1);
		
		for (int i = 0; i < joints.length; ++i)
			joints[i] = new RevoluteJoint();

		// Placing the torso at the origin with no rotation lets the joint loop position every
		// other piece relative to it.
		body.setPosition(0, 0);
		body.setAngle(0);
		
		index = 0;
		Vector2 unitOffset_0 = new Vector2();
		Vector2 unitOffset_1 = new Vector2();
		for (PhysicsJointInfo physicsJointInfo : ragdollModel.model.getPhysicsJointInfos())
		{
			// Both vectors are reused and overwritten on each pass; createJoint turns them into
			// scaled world-space anchor and child offsets.
			unitOffset_0.set(physicsJointInfo.offsetX0, physicsJointInfo.offsetY0);
			unitOffset_1.set(physicsJointInfo.offsetX1, physicsJointInfo.offsetY1);
			
			// Both names must match a piece's image name; otherwise getPieceByName returns null.
			Piece piece_0 = getPieceByName(physicsJointInfo.node0.name);
			Piece piece_1 = getPieceByName(physicsJointInfo.node1.name);
			// Joint limits are stored as fractions of pi, so 0.5 gives a limit of pi/2.
			createJoint(piece_0, piece_1, unitOffset_0, unitOffset_1, joints[index++], 
					MathUtils.PI * physicsJointInfo.lowerAngle, MathUtils.PI * physicsJointInfo.upperAngle);
		}

		// Mass is summed after assembly so that getMass reports the whole figure.
		mass = 0;
		for (Piece p : pieces)
			mass += p.getBody().GetMass();

		isBroken = false;
	}
	
	public void setPosing()
	{
		setActive(false);
		ragdollModel.setInsideActive(false);
		isPosing = true;
	}
	
	public void setPhysics()
	{
		setActive(true);
		ragdollModel.setInsideActive(true);
		// The pieces take the model's current absolute pose, so physics continues from what was
		// being shown.
		syncModelPosition();
		isPosing = false;
	}
	
	public void setPosition(float bodyX, float bodyY, float bodyAngle)
	{
		ragdollModel.model.setOri(bodyX, bodyY, bodyAngle, true);
	}
	
	public void setBodyPosition(float bodyX, float bodyY, float bodyAngle)
	{
		ragdollModel.model.setOri(bodyX, bodyY, bodyAngle, false);
	}
	
	private void syncModelPosition()
	{
		for (Piece piece : pieces)
			piece.syncModelPosition();
	}
	
	private void createJoint(Piece parent, Piece child, Vector2 offset_0, Vector2 offset_1, RevoluteJoint joint, float lowerAngle, float upperAngle)
	{
		// Passing 0 makes the child take the parent's angle before the joint is built.
		adjustPiece(parent, child, offset_0, offset_1, 0);
		// offset_0 now holds the world anchor, set by adjustPiece.
		joint.jointBodies(parent.getBody(), child.getBody(), offset_0.X, offset_0.Y, lowerAngle, upperAngle);
	}
	
	private void adjustPiece(Piece parent, Piece child, Vector2 offset_0, Vector2 offset_1, float angle)
	{
		// Unit offsets are fractions of the piece size. With a 20 by 40 parent at the origin and
		// unrotated, (0, -0.5) gives the anchor (0, -20); a child 30 tall with (0, 0.5) gives (0,
		// 15), so the child centre is placed at (0, -35).
		offset_0.X *= parent.getWidth();
		offset_0.Y *= parent.getHeight();
		offset_0.RotateVector(parent.getAngle());
		offset_0.add(parent.getX(), parent.getY());
		
		angle += parent.getAngle();
		offset_1.X *= child.getWidth();
		offset_1.Y *= child.getHeight();
		offset_1.RotateVector(angle);
		
		child.setPosition(offset_0.X - offset_1.X, offset_0.Y - offset_1.Y);
		child.setAngle(angle);
	}

	public boolean isIdInside(int id)
	{
		boolean isIdInside = false;
		for (Piece piece : pieces)
			if (piece.getId() == id)
			{
				isIdInside = true;
				break;
			}
		return isIdInside;
	}

	public Body getBody()
	{
		return body;
	}
	
	public Head getHead()
	{
		return head;
	}
	
	public Piece[] getPieces()
	{
		return pieces;
	}
	
	public boolean isBroken()
	{
		return isBroken;
	}
	
	public void playPose(int index)
	{
		// Poses play only in posing mode; calls made while physics runs are ignored.
		if (isPosing)
			ragdollModel.playPose(index);
	}
	
	/**
	 * Names the image node and physics scales for each of the ten pieces; Head uses only the width
	 * scale, as its radius scale.
	 */
	public static class Config
	{
		public static class PieceInfo
		{
			private String name;
			private float physicsWidthScale;
			private float physicsHeightScale;
			
			public PieceInfo(String name_, float widthScale, float heightScale)
			{
				name = name_;
				physicsWidthScale = widthScale;
				physicsHeightScale = heightScale;
			}
			
			public String getName()
			{
				return name;
			}
			
			public float getPhysicsWidthScale()
			{
				return physicsWidthScale;
			}
			
			public float getPhysicsHeightScale()
			{
				return physicsHeightScale;
			}
		}
		
		public PieceInfo head;
		public PieceInfo body;
		public PieceInfo armInside0;
		public PieceInfo armInside1;
		public PieceInfo legInside0;
		public PieceInfo legInside1;
		public PieceInfo armOutside0;
		public PieceInfo armOutside1;
		public PieceInfo legOutside0;
		public PieceInfo legOutside1;
		
		public Config(PieceInfo head, PieceInfo body, 
				PieceInfo armInside0, PieceInfo armInside1, 
				PieceInfo legInside0, PieceInfo legInside1, 
				PieceInfo armOutside0, PieceInfo armOutside1, 
				PieceInfo legOutside0, PieceInfo legOutside1)
		{
			this.head = head;
			this.body = body;
			this.armInside0 = armInside0;
			this.armInside1 = armInside1;
			this.legInside0 = legInside0;
			this.legInside1 = legInside1;
			this.armOutside0 = armOutside0;
			this.armOutside1 = armOutside1;
			this.legOutside0 = legOutside0;
			this.legOutside1 = legOutside1;
		}
	}
}
