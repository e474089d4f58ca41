/*
 * Holds one event: a tag, an untyped payload and a boolean outcome fixed at construction, plus two
 * integer positions that stay 0 until their setters run.
 */
package com.obletia.doctor.entity;

public class ConversationEvent {

	private String tag;
	private Object data;
	private boolean result;
	private int position1;
	private int position2;

	/**
	 * No setter exists for tag, data or result, so changing any of them means building a new
	 * event.
	 */
	public ConversationEvent(String tag, Object data, boolean result) {
		super();
		this.tag = tag;
		this.data = data;
		this.result = result;
	}

	public Object getData() {
		return data;
	}

	public int getPosition1() {
		return position1;
	}

	public int getPosition2() {
		return position2;
	}

	public String getTag() {
		return tag;
	}

	public boolean isResult() {
		return result;
	}

	public void setPosition1(int position1) {
		this.position1 = position1;
	}

	public void setPosition2(int position2) {
		this.position2 = position2;
	}

	@Override
	public String toString() {
		return "ConversationEvent{" +
				"tag='" + tag + '\'' +
				", data=" + data +
				", result=" + result +
				", position1=" + position1 +
				", position2=" + position2 +
				'}';
	}
}
