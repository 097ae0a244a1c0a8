/*
 * Measures the angle of a point around a stored center point in screen coordinates, where y grows
 * downward, by classifying the point into a quadrant and then combining an arctangent with that
 * quadrant's base angle. setCenterPoint must be called before any angle or area query, because
 * those methods read centerPoint directly. A static helper gives the distance between two float
 * points.
 */
package com.minofen.appbasemodule.utils;

import android.graphics.Point;
import android.graphics.PointF;

public class QuadrantAngel {

	Point centerPoint;
	
	public void setCenterPoint(Point centerPoint){
		this.centerPoint = centerPoint;
	}
	
	public Point getCenterPoint(){
		return centerPoint;
	}
	
	public double getAngleBaseX_AXIS(Point creatPoint){
		double angle = getAngle(creatPoint);
		Area area = getPointArea(creatPoint);
		
		if(area == Area.FIRST){
			
		}else if(area == Area.TWO){
			angle = 180 - angle;
		}else if(area == Area.THREE){
			angle = angle - 180;
		}else if(area == Area.FOUR){
			angle = 360 - angle;
		}
		return angle;
	}
	
	public double getAngle(Point point){
		Area area = getPointArea(point);
		
		double x = Math.abs(point.x - centerPoint.x);
		double y = Math.abs(point.y - centerPoint.y);
		
		double angle = 0;
		
		if(area == Area.FIRST || area == Area.THREE){
			angle = Math.toDegrees(Math.atan(x/y));
		}else if(area == Area.TWO || area == Area.FOUR){
			angle = Math.toDegrees(Math.atan(y/x));
		}
		// Example: with center (0,0), point (1,-1) is FIRST, atan(1/1) is 45 degrees, so the
		// result is 90 - 45 = 45; a point equal to the center is CENTER and returns 0.
		return (area.getBaseAngle() - angle);
	}
	
	public Area getPointArea(Point point){
		Area area = Area.CENTER;
		
		// Axis points each fall into one quadrant: straight up is FIRST, straight right is FOUR,
		// straight left is TWO and straight down is THREE.
		if(point.x >= centerPoint.x && point.y < centerPoint.y){
			area = Area.FIRST;
		}else if(point.x > centerPoint.x && point.y >= centerPoint.y){
			area = Area.FOUR;
		}else if(point.x < centerPoint.x && point.y <= centerPoint.y){
			area = Area.TWO;
		}else if(point.x <= centerPoint.x && point.y > centerPoint.y){
			area = Area.THREE;
		}
		return area;
	}
	
	public enum Area{
		FIRST(90),TWO(180),THREE(270),FOUR(360),CENTER(0);
		private int baseAngle;
		
		Area(int baseAngle){
			this.baseAngle = baseAngle; 
		}
		
		public int getBaseAngle(){
			return baseAngle;
		}
	}
	
	/**
	 * Returns the straight-line distance between the two given points; for (0,0) and (3,4) it
	 * gives 5.
	 */
	public static double getDistanceWithCenterPoint(PointF point1, PointF point2) {
		double width = Math.abs(point1.x - point2.x);
		double height = Math.abs(point1.y - point2.y);
		double radius = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
		return radius;
	}
}
