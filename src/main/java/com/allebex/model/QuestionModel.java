/*
 * Holds one question with its text, answer statistics, the user's answer and a list of AnswerModel
 * entries, and carries it between components as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle fields in exactly the same order, and CREATOR is what the framework
 * calls to rebuild an instance. Only part of the state is parceled: member_name, answer_finished,
 * isChanged_answer and is_submit_error are not written, so a rebuilt copy has null or false for
 * them.
 */
package com.allebex.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionModel implements Parcelable {
	private String question_id;
	private String question_title;
	private String question_describe;
	private String question_answer;
	private int accuracy_true;
	private int accuracy_false;
	private int total_answer_num;
	/**
	 * -1 marks a type that has not been set; the parcel carries the value unchanged.
	 */
	private int question_type = -1;
	private String member_name;
	private int number;
	private boolean isfinished = false;
	private String answer_finished;
	/**
	 * Starts as an empty list, but setAnswerModels and unparcelling replace it with whatever list
	 * they receive.
	 */
	private ArrayList<AnswerModel> answerModels = new ArrayList<AnswerModel>();
	private boolean isShowing = false;
	private boolean isChanged_answer = false;
	private boolean is_submit_error = false;

	public QuestionModel() {
		super();
	}

	/**
	 * Reads in writeToParcel's order: four strings, five ints, the flag array, then the Bundle;
	 * swapping any two reads would shift every later value.
	 */
	private QuestionModel(Parcel in) {
		super();
		question_id = in.readString();
		question_title = in.readString();
		question_describe = in.readString();
		question_answer = in.readString();
		number = in.readInt();
		question_type = in.readInt();
		accuracy_true = in.readInt();
		accuracy_false = in.readInt();
		total_answer_num = in.readInt();
		// Both flags travel as one two-element array: [0] is isfinished, [1] is isShowing.
		// readBooleanArray throws when the lengths differ.
		boolean finishedAndShowing[] = new boolean[2];
		in.readBooleanArray(finishedAndShowing);
		this.isfinished = finishedAndShowing[0];
		this.isShowing = finishedAndShowing[1];
		// The AnswerModel class loader is passed so the Bundle can rebuild the AnswerModel
		// parcelables stored under "answer".
		Bundle bundle = in.readBundle(AnswerModel.class.getClassLoader());
		answerModels = bundle.getParcelableArrayList("answer");

	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public int getQuestion_type() {
		return question_type;
	}

	public void setQuestion_type(int question_type) {
		this.question_type = question_type;
	}

	public String getQuestion_title() {
		return question_title;
	}

	public void setQuestion_title(String question_title) {
		this.question_title = question_title;
	}

	public String getQuestion_describe() {
		return question_describe;
	}

	public void setQuestion_describe(String question_describe) {
		this.question_describe = question_describe;
	}

	public int getAccuracy_true() {
		return accuracy_true;
	}

	public void setAccuracy_true(int accuracy_true) {
		this.accuracy_true = accuracy_true;
	}

	public int getAccuracy_false() {
		return accuracy_false;
	}

	public void setAccuracy_false(int accuracy_false) {
		this.accuracy_false = accuracy_false;
	}

	public int getTotal_answer_num() {
		return total_answer_num;
	}

	public void setTotal_answer_num(int total_answer_num) {
		this.total_answer_num = total_answer_num;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isIsfinished() {
		return isfinished;
	}

	public void setIsfinished(boolean isfinished) {
		this.isfinished = isfinished;
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	public ArrayList<AnswerModel> getAnswerModels() {
		return answerModels;
	}

	public void setAnswerModels(ArrayList<AnswerModel> answerModels) {
		this.answerModels = answerModels;
	}

	public String getQuestion_answer() {
		return question_answer;
	}

	public void setQuestion_answer(String question_answer) {
		this.question_answer = question_answer;
	}

	public String getAnswer_finished() {
		return answer_finished;
	}

	public void setAnswer_finished(String answer_finished) {
		this.answer_finished = answer_finished;
	}

	public boolean isChanged_answer() {
		return isChanged_answer;
	}

	public void setChanged_answer(boolean isChanged_answer) {
		this.isChanged_answer = isChanged_answer;
	}

	public boolean isIs_submit_error() {
		return is_submit_error;
	}

	public void setIs_submit_error(boolean is_submit_error) {
		this.is_submit_error = is_submit_error;
	}

	/**
	 * Returns 0 because nothing written to the parcel is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each field added here needs a matching read at the same position in the Parcel
		// constructor.
		dest.writeString(question_id);
		dest.writeString(question_title);
		dest.writeString(question_describe);
		dest.writeString(question_answer);
		dest.writeInt(number);
		dest.writeInt(question_type);
		dest.writeInt(accuracy_true);
		dest.writeInt(accuracy_false);
		dest.writeInt(total_answer_num);
		boolean[] finishedAndShowing = new boolean[2];
		finishedAndShowing[0] = this.isfinished;
		finishedAndShowing[1] = this.isShowing;
		dest.writeBooleanArray(finishedAndShowing);
		// The answer list is wrapped in a Bundle under the key "answer", the same key the
		// constructor reads it back with.
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("answer", answerModels);
		dest.writeBundle(bundle);
	}

	/**
	 * Parcelable requires this public static CREATOR field; it rebuilds instances through the
	 * private Parcel constructor and allocates typed arrays.
	 */
	public static final Parcelable.Creator<QuestionModel> CREATOR = new Creator<QuestionModel>() {

		@Override
		public QuestionModel createFromParcel(Parcel source) {
			return new QuestionModel(source);
		}

		@Override
		public QuestionModel[] newArray(int size) {
			return new QuestionModel[size];
		}
	};

}
