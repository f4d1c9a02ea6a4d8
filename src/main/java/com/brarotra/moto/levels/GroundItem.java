/*
 * Reads a level's "curvelayer" XML block into ground polylines, bridge anchors and object
 * placements, and later turns them into game objects. parse reads nested curve groups and then an
 * optional object group, and passes both to ScriptItem.initiate. initiate samples the curves into
 * runs of points, splits the runs at bridges and at material changes, and orders the grounds so
 * the leftmost start comes first and the furthest end comes last. load works on copies shifted by
 * an offset from GroundManager, so the stored data stays unchanged between loads. It adds a heal
 * point, the ground shapes, the objects their generators accept, the bridges and the optional
 * thumbnail lines.
 */
package com.brarotra.moto.levels;

import android.content.res.XmlResourceParser;

import com.box2d.b2Body;
import com.brarotra.framework.levels.LevelScriptItem;
import com.brarotra.framework.levels.LevelScriptReader;
import com.brarotra.framework.levels.NodeParser;
import com.brarotra.framework.math.ArrayVectorUtils;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.Rect;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.moto.entities.Bomb;
import com.brarotra.moto.entities.Comp;
import com.brarotra.moto.entities.FixedBridge;
import com.brarotra.moto.entities.GroundManager;
import com.brarotra.moto.entities.MovableItem;
import com.brarotra.moto.entities.Sands;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.ui.TopUI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroundItem implements NodeParser
{
	private final static String nodeName = "curvelayer";
	
	@Override
	public String getNodeName()
	{
		return nodeName;
	}

	@Override
	public LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException
	{
		ArrayList<ArrayList<Curve>> curveLists = new ArrayList<ArrayList<Curve>>();
		// Each start tag at this level is a curve group, and each of its child tags is one curve.
		while (parser.nextTag() == XmlPullParser.START_TAG)
		{
			ArrayList<Curve> list = new ArrayList<Curve>();
			curveLists.add(list);
			while (parser.nextTag() == XmlPullParser.START_TAG)
			{
				Curve item = new Curve();
				item.parse(parser);
				list.add(item);
				parser.nextTag();
			}
		}
		
		ArrayList<Item> objectItems = new ArrayList<Item>();
		// The object group is optional; without it, no objects are placed.
		if (LevelScriptReader.moveToStartTag(parser) && parser.getName().equals("objectgroup"))
		{
			while (parser.nextTag() == XmlPullParser.START_TAG)
			{
				Item item = new Item();
				item.parse(parser);
				objectItems.add(item);
				// parse reads only the start tag's attributes, so this nextTag steps past the
				// object's end tag and the loop condition can reach the next sibling.
				parser.nextTag();
			}
		}
		
		ScriptItem item = new ScriptItem();
		item.initiate(curveLists, objectItems);
		return item;
	}

	@Override
	public void clear()
	{
	}
	
	/**
	 * One polyline of ground points with a single material.
	 */
	private static class Ground
	{
		private Vector2[] vectors;
		private Point2 material;
		
		public Ground(Vector2[] vecs, Point2 mat)
		{
			vectors = vecs;
			material = mat;
		}
		
		/**
		 * Copies the points into new vectors, so shifting them leaves the stored ground untouched.
		 */
		public Ground(Ground ground, Vector2 offset)
		{
			material = new Point2(ground.material);
			Vector2[] vecs = ground.vectors;
			vectors = new Vector2[vecs.length];
			for (int i = 0; i < vecs.length; ++i)
			{
				Vector2 v = new Vector2(vecs[i]);
				v.add(offset);
				vectors[i] = v;
			}
		}
		
		public Vector2 getFirst()
		{
			return vectors[0];
		}
		
		public Vector2 getLast()
		{
			return vectors[vectors.length - 1];
		}
	}
	
	private static class Item
	{
		/**
		 * Returns true when the object was placed; false keeps the item so the next ground can try
		 * it.
		 */
		private static interface ObjectGenerator
		{
			public boolean create(Item item, Vector2[] paths);
		}
		
		private static final String nodeName = "objectgroup";
		/**
		 * Keyed by the object's "name" attribute.
		 */
		private static final HashMap<String, ObjectGenerator> generators = new HashMap<String, ObjectGenerator>();
		static
		{
			generators.put("Bomb", new ObjectGenerator(){

				@Override
				public boolean create(Item item, Vector2[] paths)
				{
					Vector2 v = new Vector2();
					// A bomb is placed only where the object's box touches this ground's path and
					// the mode is Bomb; otherwise the item stays for later grounds.
					if (item.intersect(paths, v) && GameManager.instance.needBomb())
					{
						Bomb bomb = new Bomb();
						bomb.setPosition(v);
						return true;
					}
					
					return false;
				}});
			
			generators.put("Comp", new ObjectGenerator(){

				@Override
				public boolean create(Item item, Vector2[] paths)
				{
					// Placed on the first call, whatever the ground; data0 and data1 are read as
					// degrees.
					new Comp(item.x, item.y, item.angle, item.width, MathUtils.degToRad(item.data0), MathUtils.degToRad(item.data1));
					return true;
				}});
			
			ObjectGenerator movable = new ObjectGenerator(){

				@Override
				public boolean create(Item item, Vector2[] paths)
				{
					new MovableItem(MovableItem.Shape.valueOf(item.name), new Rect(item.x, item.y, item.width, item.height));
					return true;
				}};
			// Every shape name shares one generator, and valueOf requires the name to match an
			// enum constant exactly.
			for (MovableItem.Shape shape : MovableItem.Shape.values())
				generators.put(shape.name(), movable);
			
			generators.put("Sands", new ObjectGenerator(){

				@Override
				public boolean create(Item item, Vector2[] paths)
				{
					// data0 is truncated to an int.
					new Sands(item.x, item.y, (int) item.data0);
					return true;
				}});
		}
		
		protected String name;
		protected float x;
		protected float y;
		protected float width;
		protected float height;
		protected float angle;
		protected float data0;
		protected float data1;
		protected ObjectGenerator generator;
		
		public Item()
		{
			
		}
		
		public Item(Item item)
		{
			name = item.name;
			x = item.x;
			y = item.y;
			width = item.width;
			height = item.height;
			angle = item.angle;
			data0 = item.data0;
			data1 = item.data1;
			generator = item.generator;
		}
		
		public void move(Vector2 v)
		{
			x += v.X;
			y += v.Y;
		}
		
		public void parse(XmlResourceParser parser) throws XmlPullParserException, IOException
        {
			LevelScriptReader.xmlRequireStartTag(parser, "object");
			
			name = LevelScriptReader.getString(parser, "name");
            x = LevelScriptReader.getInt(parser, "x", 0);
            y = LevelScriptReader.getInt(parser, "y", 0);
            angle = MathUtils.degToRad(LevelScriptReader.getInt(parser, "angle", 0));
            width = LevelScriptReader.getInt(parser, "width", 0);
            height = LevelScriptReader.getInt(parser, "height", 0);
            data0 = LevelScriptReader.getInt(parser, "data0", 0);
            data1 = LevelScriptReader.getInt(parser, "data1", 0);
            
            // Shifts the anchor by half the size along the angle: at 0° with width 40, x gains 20
            // and y is unchanged; at 90°, y gains half the height.
            x += 0.5f * width * (float) Math.cos(angle);
            y += 0.5f * height * (float) Math.sin(angle);
            
            generator = generators.get(name);
            
            // Scales position and size but not angle or data, after the half-size shift, so the
            // shift is scaled too; offsets added later by move are not scaled.
            scale(GameManager.instance.getScaleRate());
        }
		
		private boolean intersect(Vector2[] paths, Vector2 intersection)
		{
			// For each path segment, the nearest point to the item goes into intersection, and it
			// counts as a hit only when it lies inside the item's box (within half the width and
			// half the height of the centre).
			for (int i = 0; i < paths.length - 1; ++i)
			{
				float dist = MathUtils.DistanceBetweenPointSegment(paths[i].X, paths[i].Y, paths[i + 1].X, paths[i + 1].Y, x, y, intersection);
				if (dist < width || dist < height)
				{
					if ((Math.abs(intersection.X - x) < 0.5f * width) && (Math.abs(intersection.Y - y) < 0.5f * height))
					{
						return true;
					}
				}
			}
			
			return false;
		}
		
		private void scale(float scale)
		{
			x *= scale;
			y *= scale;
			width *= scale;
			height *= scale;
		}
	}
	
	public static class ScriptItem implements LevelScriptItem
	{
		private Ground[] segmentLists;
		private Vector2 start;
		private float[][] bridgeAnchors;
		private Item[] objectItems;
		
		@Override
		public void load()
		{
			// offset starts as the level start and goes through GroundManager.getOffset; the
			// result shifts every copy below and the heal point.
			Vector2 offset = new Vector2();
			offset.set(start);
			GroundManager.instance.getOffset(offset);
			Ground[] segments = copySegmentLists(offset);
			float[][] bridges = copyBridgeAnchors(offset);
			Item[] items = copyObjectItems(offset);
			
			GroundManager.instance.addHealPoints(new Vector2(start.X + offset.X, start.Y + offset.Y));
			for (Ground ground : segments)
			{
				// Grounds take turns in order, and placed items are set to null, so each object is
				// created at most once.
				putObjectItem(ground.vectors, items);
				
				float[] paths = getSegments(ground.vectors);
				GroundManager.instance.add(paths, ground.material);
				// Colour 0 draws ground lines in the thumbnail and colour 3 draws bridges.
				addThumbnail(paths, 0);
			}
			
			b2Body groundBody = PhysicsManager.instance.getGroundBody();
			for (float[] anchors : bridges)
			{
				FixedBridge bridge = new FixedBridge();
				bridge.initiate(groundBody, new Vector2(anchors[0], anchors[1]), groundBody, new Vector2(anchors[2], anchors[3]), 4, 0.8f, 0.1f);
				addThumbnail(anchors, 3);
			}
		}
		
		public void initiate(ArrayList<ArrayList<Curve>> curveLists, ArrayList<Item> items)
		{
			ArrayList<Ground> grounds = new ArrayList<Ground>();
			ArrayList<float[]> bridges = new ArrayList<float[]>();
			ArrayList<Vector2> current = new ArrayList<Vector2>();
			// The first curve of the first group sets the starting material.
			Point2 currentMaterial = curveLists.get(0).get(0).material;
			for (ArrayList<Curve> list : curveLists)
			{
				// Closes the previous group's run, so two groups are never joined.
				addSegments(current, currentMaterial, grounds);
				// A group that begins with a bridge does not seed a start point, because the
				// bridge case closes the run anyway.
				if (list.get(0).type != 3)
				{
					current.add(new Vector2(list.get(0).start));
				}
				
				for (Curve curve : list)
				{
					// A material with X == 1 starts a new run at every curve, as does any change
					// in material X; the curve's start point begins the new run.
					if (curve.material.X == 1 || curve.material.X != currentMaterial.X)
					{
						addSegments(current, currentMaterial, grounds);
						current.add(new Vector2(curve.start));
						currentMaterial = curve.material;
					}
					switch (curve.type)
					{
					case 0:
					case 1:
						// The cubic Bézier is sampled within curve.error and appended at the end
						// of current.
						ArrayVectorUtils.bezierCurve3(curve.start, curve.control1, curve.control2, curve.end, curve.error, current, current.size());
						break;
					case 2:
						ArrayVectorUtils.circleCurve(curve.start, curve.end, curve.control1, curve.control2, 0.15707964f, current);
						break;
					// Type 3 is a bridge. The current run is closed (a lone point is dropped), only its
					// end points are kept, and the curve end added below starts the next run.
					case 3:
						addSegments(current, currentMaterial, grounds);
						float[] anchors = new float[]{curve.start.X, curve.start.Y, curve.end.X, curve.end.Y};
						bridges.add(anchors);
						break;
					}
					// Each curve's end point is appended; after a bridge, it becomes the first
					// point of the next run.
					current.add(new Vector2(curve.end));
				}
			}
			addSegments(current, currentMaterial, grounds);
			segmentLists = new Ground[grounds.size()];
			grounds.toArray(segmentLists);
			
			int index = 0;
			// Finds the ground with the smallest starting X and swaps it into slot 0; its first
			// point becomes start.
			float x = segmentLists[index].getFirst().X;
			for (int i = 1; i < segmentLists.length; ++i)
			{
				Ground g = segmentLists[i];
				if (g.getFirst().X < x)
				{
					x = g.getFirst().X;
					index = i;
				}
			}
			if (index != 0)
			{
				Ground temporary = segmentLists[0];
				segmentLists[0] = segmentLists[index];
				segmentLists[index] = temporary;
			}
			start = segmentLists[0].getFirst();
			
			// Then move the ground with the largest ending X to the last slot. This runs after the
			// first swap, so element 0 can take part too: start keeps the leftmost start for load.
			index = segmentLists.length - 1;
			x = segmentLists[index].getLast().X;
			for (int i = 0; i < segmentLists.length - 1; ++i)
			{
				Ground g = segmentLists[i];
				if (g.getLast().X > x)
				{
					x = g.getLast().X;
					index = i;
				}
			}
			if (index != segmentLists.length - 1)
			{
				Ground temporary = segmentLists[segmentLists.length - 1];
				segmentLists[segmentLists.length - 1] = segmentLists[index];
				segmentLists[index] = temporary;
			}
			
			// Bridges and objects keep their file order.
			bridgeAnchors = new float[bridges.size()][];
			bridges.toArray(bridgeAnchors);
			
			objectItems = new Item[items.size()];
			items.toArray(objectItems);
		}
		
		/**
		 * Runs with fewer than 2 points are dropped, and current is emptied either way, so a lone
		 * point is never joined to the next run.
		 */
		private void addSegments(ArrayList<Vector2> current, Point2 currentMaterial, ArrayList<Ground> grounds)
		{
			if (current.size() > 1)
			{
				Vector2[] segments = new Vector2[current.size()];
				current.toArray(segments);
				grounds.add(new Ground(segments, currentMaterial));
			}
			current.clear();
		}
		
		private void addThumbnail(float[] segments, int color)
		{
			if (GameManager.instance.hasThumbnail())
			{
				TopUI.instance.getThumbnail().addCurveLists(segments, color);
			}
		}
		
		private float[] getSegments(Vector2[] vectors)
		{
			// Flattens the points as x0, y0, x1, y1, and so on; three points give six floats.
			float[] segments = new float[vectors.length * 2];
			for (int i = 0; i < vectors.length; ++i)
			{
				segments[2 * i] = vectors[i].X;
				segments[2 * i + 1] = vectors[i].Y;
			}
			
			return segments;
		}
		
		private Ground[] copySegmentLists(Vector2 offset)
		{
			Ground[] copyList = new Ground[segmentLists.length];
			for (int i = 0; i < segmentLists.length; ++i)
			{
				copyList[i] = new Ground(segmentLists[i], offset);
			}
			
			return copyList;
		}
		
		private float[][] copyBridgeAnchors(Vector2 offset)
		{
			float[][] copyAnchors = new float[bridgeAnchors.length][];
			for (int i = 0; i < bridgeAnchors.length; ++i)
			{
				float[] items = bridgeAnchors[i];
				float[] copyItems = new float[items.length];
				// Shifts each (x, y) pair by the offset.
				for (int j = 0; j < items.length / 2; ++j)
				{
					copyItems[2 * j] = items[2 * j] + offset.X;
					copyItems[2 * j + 1] = items[2 * j + 1] + offset.Y;
				}
				copyAnchors[i] = copyItems;
			}
			
			return copyAnchors;
		}
		
		private Item[] copyObjectItems(Vector2 offset)
		{
			Item[] copyItems = new Item[objectItems.length];
			for (int i = 0; i < objectItems.length; ++i)
			{
				// The copy is moved, so the stored item keeps its original coordinates for the
				// next load.
				Item item = new Item(objectItems[i]);
				item.move(offset);
				copyItems[i] = item;
			}
			
			return copyItems;
		}
		
		private void putObjectItem(Vector2[] paths, Item[] objects)
		{
			for (int i = 0; i < objects.length; ++i)
			{
				Item item = objects[i];
				if (item == null)
				{
					continue;
				}
				
				// An item whose generator accepts this path is set to null so later grounds skip
				// it.
				if (item.generator.create(item, paths))
				{
					objects[i] = null;
				}
			}
		}
	}
}
