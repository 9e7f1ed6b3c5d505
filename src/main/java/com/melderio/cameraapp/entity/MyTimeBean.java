/*
 * Holds one span of a time ruler as a start and end double plus an int color, all changeable
 * through setters; toString prints the three values for logging.
 */
package com.melderio.cameraapp.entity;

public class MyTimeBean {

	private double startTime;
	private double endTime;
	private int color;// color of timeRuler

	/**
	 * Values are stored as given; nothing checks that startTime comes before endTime, or what
	 * units either one uses.
	 */
	public MyTimeBean(double startTime, double endTime, int color) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.color = color;
	}

	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(double endTime) {
		this.endTime = endTime;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public double getStartTime() {
		return startTime;
	}

	public double getEndTime() {
		return endTime;
	}

	public int getColor() {
		return color;
	}

	@Override
	public String toString() {
		return "MyTimeBean{" +
				"startTime=" + startTime +
				", endTime=" + endTime +
				", color=" + color +
				'}';
	}
}
