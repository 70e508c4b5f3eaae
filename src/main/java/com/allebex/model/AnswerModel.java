/*
 * One option of a question, holding its id, display value and two flags, selected and saved. As a
 * Parcelable, it can be passed between components in an intent or bundle.
 */
package com.allebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 题目的一个选项
 */
public class AnswerModel implements Parcelable {
	private String id;
	private String option_value;
	private boolean selected = false;
	private boolean saved = false;

	public AnswerModel() {
		super();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: id, option_value, then one
	 * boolean array holding selected and saved.
	 */
	private AnswerModel(Parcel in) {
		id = in.readString();
		option_value = in.readString();
		// The array length must match the two flags that were written, or readBooleanArray fails.
		boolean flags[] = new boolean[2];
		in.readBooleanArray(flags);
		selected = flags[0];
		saved = flags[1];
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOption_value() {
		return option_value;
	}

	public void setOption_value(String option_value) {
		this.option_value = option_value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(option_value);
		dest.writeBooleanArray(new boolean[] { selected, saved });
	}

	/**
	 * Parcelable needs this field; createFromParcel rebuilds each option through the private
	 * parcel constructor.
	 */
	public static final Parcelable.Creator<AnswerModel> CREATOR = new Creator<AnswerModel>() {

		@Override
		public AnswerModel createFromParcel(Parcel source) {
			return new AnswerModel(source);
		}

		@Override
		public AnswerModel[] newArray(int size) {
			return new AnswerModel[size];
		}
	};
}
