/*
 * Holds one row of a sequence table as a plain bean: an id, the sequence name, its lower and upper
 * bounds, and its current value. Nothing here checks the values against each other.
 */
package com.evrovex.android.common.dao;

/**
 * 序列表(seq)的一行
 */
public class DBSeq {

	private long id;

	private String seq_name;

	private long min_value;

	private long max_value;

	private long seq_value;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSeq_name() {
		return seq_name;
	}

	public void setSeq_name(String seq_name) {
		this.seq_name = seq_name;
	}

	public long getMin_value() {
		return min_value;
	}

	public void setMin_value(long min_value) {
		this.min_value = min_value;
	}

	public long getMax_value() {
		return max_value;
	}

	public void setMax_value(long max_value) {
		this.max_value = max_value;
	}

	public long getSeq_value() {
		return seq_value;
	}

	public void setSeq_value(long seq_value) {
		this.seq_value = seq_value;
	}

}
