/*
 * Builds the bike in the physics world as a carriage box and two circle wheels on sprung wheel
 * joints, drives it through the joints' motors and leans it with torque on the carriage. Each
 * update copies the physics pose back into screen units, into the sprites and into a ten-float
 * frame, which is recorded while the run counts and which the ghost replays. Until a crash the
 * rider is posed from the lean, and a contact on its head or torso triggers a crash. A crash
 * either respawns the bike at a heal point, when the game mode needs heal, or turns the rider into
 * a ragdoll. Control starts off and is granted by setControl(true).
 */
package com.brarotra.moto.entities;

import com.box2d.b2Body;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsBodyUtil;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.moto.GLScreenView;
import com.brarotra.moto.entities.ragdolls.Body;
import com.brarotra.moto.entities.ragdolls.Piece;
import com.brarotra.moto.entities.ragdolls.Ragdoll;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.levels.LevelManager;
import com.brarotra.moto.manipulation.RagdollManipulator;
import com.brarotra.mxmotorlite.R;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.TextureManager;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Filter;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.joints.WheelJoint;
import org.jbox2d.dynamics.joints.WheelJointDef;

import javax.microedition.khronos.opengles.GL10;

/**
 * The player's bike: a carriage on two sprung wheels with the rider posed on it. The rider
 * becomes a ragdoll when its head or torso hits something or a bomb goes off.
 */
public class MotoCar extends RenderableListenerEntity
{
	/** The bike is a quarter of the screen height long. */
	public static float pixelScale = 0.25f * GraphicsManager.screenHeight() / TextureManager.getInstance().getTexture(R.array.altas2_bike_body).getAltasWidth();
	/**
	 * Also sets the rear motor's angular speed, maxSpeed / wheelRadius = 1.2 / 0.045, about 26.7
	 * rad/s whatever the screen size.
	 */
	public static float wheelRadius = 0.045f * GraphicsManager.screenHeight();
	/** Screen pixels a second (12 m/s). */
	public static float maxSpeed = 1.2f * GraphicsManager.screenHeight();
	// made after the sizes above, which GhostCar's sprites read
	public static GhostCar staticGhostCar = new GhostCar();

	private static final float length = 0.25f * GraphicsManager.screenHeight();
	// rear axle at (-axleX, axleY), front axle at (axleX, axleY) from the carriage centre
	private static final float axleX = 0.32f * length, axleY = 0.2f * length;
	/**
	 * Bound for lean, and the lean that maps to the first or last Drive pose.
	 */
	private static final float maxLean = 1.8f;
	private static final int poseCount = Ragdoll.model.getAnimationByName("Drive").getFrames().length;
	private static final Ragdoll.Config riderConfig = new Ragdoll.Config(piece("Head"), piece("Body"),
			piece("ArmIn0"), piece("ArmIn1"), piece("LegIn0"), piece("LegIn1"),
			piece("ArmOut0"), piece("ArmOut1"), piece("LegOut0"), piece("LegOut1"));

	private b2Body carriage, rearWheel, frontWheel;
	private WheelJoint rearJoint, frontJoint;
	private Sprite2D carriageSprite = sprite(R.array.altas2_bike_body);
	private Sprite2D rearSprite = sprite(R.array.altas2_bike_tire_rear);
	private Sprite2D frontSprite = sprite(R.array.altas2_bike_tire_front);
	private Ragdoll ragdoll = new Ragdoll(riderConfig);
	private GhostCarRecords records;
	private GhostCar ghost;
	private EventListenerUtil eventListenerUtil = new EventListenerUtil();
	/**
	 * Screen units: [0..2] carriage x, y, angle; [3..5] rear wheel; [6..8] front wheel; [9] pose,
	 * or -1 once crashed.
	 */
	private float[] frame = new float[GhostCarRecords.frameSize];
	// physics units: drive torque of the rear wheel, lean torque for a lean of 1
	private float driveTorque, leanTorque;
	/**
	 * lean is applied as torque on every controlled update; crashTime counts seconds since the
	 * crash.
	 */
	private float lean, crashTime;
	/**
	 * posedFrames counts poseRider calls since the last setPosition; healIndex is the last heal
	 * point passed.
	 */
	private int pose = 1, posedFrames, healIndex;
	private boolean control, crashed, finished, failed;

	private static Ragdoll.Config.PieceInfo piece(String name)
	{
		return new Ragdoll.Config.PieceInfo(name, 0.8f, 0.8f);
	}

	private static Sprite2D sprite(int resId)
	{
		Sprite2D s = new Sprite2D();
		s.setTexId(resId);
		s.setSizeByPixelScale(pixelScale);
		return s;
	}

	/**
	 * recordInto gets a frame on every counted update; ghostOrNull may be null.
	 */
	public MotoCar(GhostCarRecords recordInto, GhostCar ghostOrNull, float x, float y)
	{
		records = recordInto;
		ghost = ghostOrNull;
		staticGhostCar.prepare(GameManager.instance.getGameModeIndex(), LevelManager.getInstance().getCurrentLevelIndex());

		carriage = PhysicsBodyUtil.createBody(x, y, 0);
		PhysicsManager.instance.createRect(carriage, 0.6f * length, 0.15f * length, 2f, 0.5f, 0.1f);
		carriage.getBody().setLinearDamping(0.1f);
		rearWheel = createWheel(x - axleX, y + axleY);
		frontWheel = createWheel(x + axleX, y + axleY);
		rearJoint = createJoint(rearWheel);
		frontJoint = createJoint(frontWheel);

		float mass = 0;
		for (b2Body b : new b2Body[]{carriage, rearWheel, frontWheel})
		{
			org.jbox2d.dynamics.Body body = b.getBody();
			mass += body.getMass();
			// Parallel-axis sum, I + m·d², gives the whole bike's inertia about the carriage
			// centre.
			leanTorque += body.getInertia() + body.getMass() * body.getPosition().sub(carriage.getBody().getPosition()).lengthSquared();
			// the rider never touches its own bike
			for (Fixture f = body.getFixtureList(); f != null; f = f.getNext())
			{
				Filter filter = new Filter();
				// Copying the old filter keeps its category and mask bits and changes only the
				// group.
				filter.set(f.getFilterData());
				filter.groupIndex = Piece.groupIndex;
				f.setFilterData(filter);
			}
		}
		// about 7 rad/s^2 at full tilt
		leanTorque *= 4;
		// Weight times wheel radius, so full torque pushes at the rim with a force as large as the
		// bike's weight.
		driveTorque = mass * PhysicsManager.instance.getGravityY() * PhysicsManager.screenToPhysics(wheelRadius);

		setPosition(x, y);
		setPriority(Renderable.PRIORITY.HIGH);
		eventListenerUtil.addEventType(EventType.StartExplode);
		eventListenerUtil.addListener(this);
	}

	private b2Body createWheel(float x, float y)
	{
		b2Body wheel = PhysicsBodyUtil.createBody(x, y, 0);
		PhysicsManager.instance.createCircle(wheel, wheelRadius, 1.5f, 1.2f, 0.1f);
		return wheel;
	}

	private WheelJoint createJoint(b2Body wheel)
	{
		WheelJointDef def = new WheelJointDef();
		// The axis (0, 1) lets each wheel slide along the carriage's local y on a 5 Hz spring.
		def.initialize(carriage.getBody(), wheel.getBody(), wheel.getBody().getPosition(), new Vec2(0, 1));
		def.frequencyHz = 5;
		def.dampingRatio = 0.7f;
		return (WheelJoint) PhysicsManager.instance.getWorld().createJoint(def);
	}

	@Override
	protected void disposeInternal()
	{
		// Joints go first, while both of their bodies still exist.
		eventListenerUtil.removeListener(this);
		PhysicsManager.instance.getWorld().destroyJoint(rearJoint);
		PhysicsManager.instance.getWorld().destroyJoint(frontJoint);
		PhysicsBodyUtil.destroyBody(carriage);
		PhysicsBodyUtil.destroyBody(rearWheel);
		PhysicsBodyUtil.destroyBody(frontWheel);
		ragdoll.dispose();
		super.disposeInternal();
	}

	/** Places the whole bike, at rest and level, with the rider on it. */
	@Override
	public void setPosition(float x, float y)
	{
		place(carriage, x, y);
		place(rearWheel, x - axleX, y + axleY);
		place(frontWheel, x + axleX, y + axleY);
		// Resetting posedFrames makes the crash check wait for the rider's new pose.
		ragdoll.setPosition(x, y, 0);
		posedFrames = 0;
		sync();
	}

	private static void place(b2Body b, float x, float y)
	{
		org.jbox2d.dynamics.Body body = b.getBody();
		body.setTransform(new Vec2(PhysicsManager.screenToPhysics(x), PhysicsManager.screenToPhysics(y)), 0);
		body.setLinearVelocity(new Vec2());
		body.setAngularVelocity(0);
		body.setAwake(true);
	}

	private void sync()
	{
		org.jbox2d.dynamics.Body body = carriage.getBody();
		position.X = PhysicsManager.physicsToScreen(body.getPosition().x);
		position.Y = PhysicsManager.physicsToScreen(body.getPosition().y);
		angle = body.getAngle();
		carriageSprite.setPosition(position.X, position.Y, angle);
		syncSprite(rearSprite, rearWheel, 3);
		syncSprite(frontSprite, frontWheel, 6);
		frame[0] = position.X;
		frame[1] = position.Y;
		frame[2] = angle;
	}

	private void syncSprite(Sprite2D sprite, b2Body b, int index)
	{
		org.jbox2d.dynamics.Body body = b.getBody();
		frame[index] = PhysicsManager.physicsToScreen(body.getPosition().x);
		frame[index + 1] = PhysicsManager.physicsToScreen(body.getPosition().y);
		frame[index + 2] = body.getAngle();
		sprite.setPosition(frame[index], frame[index + 1], frame[index + 2]);
	}

	public float getX()
	{
		return position.X;
	}

	public float getY()
	{
		return position.Y;
	}

	public float getSpeedX()
	{
		return PhysicsManager.physicsToScreen(carriage.getBody().getLinearVelocity().x);
	}

	public float getSpeedY()
	{
		return PhysicsManager.physicsToScreen(carriage.getBody().getLinearVelocity().y);
	}

	public void startEngine()
	{
		if (!control)
			return;
		// The front wheel turns freely while the rear wheel drives.
		setMotor(rearJoint, true, maxSpeed / wheelRadius, driveTorque);
		setMotor(frontJoint, false, 0, 0);
	}

	public void brakeEngine()
	{
		if (!control)
			return;
		// Each wheel brakes with half of driveTorque, so the total equals the drive torque.
		setMotor(rearJoint, true, 0, 0.5f * driveTorque);
		setMotor(frontJoint, true, 0, 0.5f * driveTorque);
	}

	public void stopEngine()
	{
		if (control)
			freeWheels();
	}

	private void freeWheels()
	{
		setMotor(rearJoint, false, 0, 0);
		setMotor(frontJoint, false, 0, 0);
	}

	private void setMotor(WheelJoint joint, boolean enable, float speed, float torque)
	{
		joint.enableMotor(enable);
		joint.setMotorSpeed(speed);
		joint.setMaxMotorTorque(torque);
		// Body A is the carriage, so this wakes a sleeping bike.
		joint.getBodyA().setAwake(true);
	}

	/** Leans the rider: v from -1.8 (back) to 1.8 (forward). */
	public void moveMassCenter(float v)
	{
		if (control)
			lean = Math.max(-maxLean, Math.min(maxLean, v));
	}

	public void setControl(boolean control_)
	{
		// Once crashed or finished, control stays off; losing control frees the wheels and clears
		// the lean.
		control = control_ && !crashed && !finished;
		if (!control)
		{
			freeWheels();
			lean = 0;
		}
	}

	public boolean hasControl()
	{
		return control;
	}

	public boolean isCrashed()
	{
		return crashed;
	}

	@Override
	public void update(float elapsedTime)
	{
		// Runs first so that the pose, the checks and the record use this step's physics.
		sync();
		if (crashed)
		{
			ragdoll.update(elapsedTime);
			crashTime += elapsedTime;
			// failed makes LevelFailed post once, after two seconds down.
			if (crashTime > 2 && !failed)
			{
				failed = true;
				EventManager.getInstance().postEvent(EventType.LevelFailed);
			}
		}
		else
		{
			poseRider();
			// Trace after a placement: on calls 1 and 2, posedFrames enters as 0 and 1, so the
			// pieces are inactive and the counter reaches only 2. Call 3 activates them, reaches 3
			// and checks.
			if (posedFrames > 2 && PhysicsManager.instance.hasContact(Body.id))
				crash(2);
		}

		if (control)
		{
			carriage.getBody().applyTorque(leanTorque * lean);
			GroundManager ground = GroundManager.instance;
			// Heal points must be sorted by X: with Xs 0, 500, 900 and the bike at 700, healIndex
			// stops at 1.
			while (healIndex + 1 < ground.getHealCount() && ground.getHealPosition(healIndex + 1).X <= position.X)
				healIndex++;
			if (position.X > ground.getEndX())
			{
				// Set before setControl so that control is forced off.
				finished = true;
				setControl(false);
				EventManager.getInstance().postEvent(EventType.LevelFinished);
			}
		}

		// the run is recorded, and the ghost rides, from when the lights give control
		if ((control || crashed) && !finished)
		{
			// -1 marks the crashed frames for the replay.
			frame[9] = crashed ? -1 : pose;
			records.record(frame);
			if (ghost != null)
				ghost.play();
		}
	}

	private void poseRider()
	{
		ragdoll.setBodyPosition(position.X, position.Y, angle);
		// Lean -1.8 gives pose 1 and lean 1.8 gives 2·poseCount − 1, odd numbers only. With
		// poseCount 5, lean 0 gives round(2) = 2, so pose 5.
		pose = 1 + 2 * Math.round((lean / maxLean + 1) * 0.5f * (poseCount - 1));
		ragdoll.playPose(pose);
		// head and torso follow the pose in the world so that their contacts tell a crash; the
		// model's pose is up to date from the second frame after a move
		Vec2 v = carriage.getBody().getLinearVelocity();
		for (Piece p : new Piece[]{ragdoll.getHead(), ragdoll.getBody()})
		{
			p.setActive(posedFrames > 1);
			p.syncModelPosition();
			// The carriage's velocity keeps the pieces moving with the bike.
			p.setLinearVelocity(PhysicsManager.physicsToScreen(v.x), PhysicsManager.physicsToScreen(v.y));
		}
		// Refreshed so that hasContact sees the posed pieces.
		PhysicsManager.instance.updateContacts();
		posedFrames++;
	}

	/** speedChange: m/s given to each piece when the rider breaks apart. */
	private void crash(float speedChange)
	{
		// In heal modes the bike is respawned at heal point healIndex, which must exist, and
		// crashed stays false.
		if (GameManager.instance.needHeal())
		{
			// Rally: back to the last heal point passed
			Vector2 heal = GroundManager.instance.getHealPosition(healIndex);
			setPosition(heal.X + GraphicsManager.screenWidth() * 0.1f, heal.Y - 0.15f * GraphicsManager.screenHeight());
			ragdoll.getHead().setActive(false);
			ragdoll.getBody().setActive(false);
			// Dropping the pieces and their contacts keeps the same hit from firing again.
			PhysicsManager.instance.clearContacts();
			return;
		}
		crashed = true;
		setControl(false);
		ragdoll.setPhysics();
		org.jbox2d.dynamics.Body body = carriage.getBody();
		ragdoll.setVelocity(PhysicsManager.physicsToScreen(body.getLinearVelocity().x), PhysicsManager.physicsToScreen(body.getLinearVelocity().y), body.getAngularVelocity());
		// The explosion passes 6 against 2 for a hit, so the pieces fly three times as hard.
		ragdoll.breakOut(PhysicsManager.physicsToScreen(0.1f * ragdoll.getMass() * speedChange));
		GLScreenView.changeManipulator(RagdollManipulator.instance);
		RagdollManipulator.instance.setRagdoll(ragdoll);
	}

	@Override
	public void HandleEvent(AbstractEvent e)
	{
		// Ignored after a crash or finish; in heal modes it respawns the bike.
		if (e.getType() == EventType.StartExplode && !crashed && !finished)
			crash(6);
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// Ghost drawn first, so it lies behind the bike and the rider.
		if (ghost != null)
			ghost.render(elapsedTime);
		rearSprite.render(elapsedTime);
		frontSprite.render(elapsedTime);
		carriageSprite.render(elapsedTime);
		ragdoll.render(gl, elapsedTime);
	}
}
