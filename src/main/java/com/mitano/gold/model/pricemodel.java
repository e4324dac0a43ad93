package com.mitano.gold.model;

/**
 * One row of the quotes table: the instrument name and its three numbers (list_0 to list_3).
 */
public class pricemodel {
	private String itemname1;
	private double item1;
	private double item2;
	private double item3;

	public String getItemname1() {
		return itemname1;
	}

	public void setItemname1(String itemname1) {
		this.itemname1 = itemname1;
	}

	public double getItem1() {
		return item1;
	}

	public void setItem1(double item1) {
		this.item1 = item1;
	}

	public double getItem2() {
		return item2;
	}

	public void setItem2(double item2) {
		this.item2 = item2;
	}

	public double getItem3() {
		return item3;
	}

	public void setItem3(double item3) {
		this.item3 = item3;
	}
}
