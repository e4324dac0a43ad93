package com.mitano.gold.model;

/**
 * One row of the quotes table: the instrument name and its three numbers (list_0 to list_3).
 */
public class pricemodel {
	/**
	 * The fields are name, price, change and percent. The three doubles read 0 until they are set.
	 */
	private String name;
	/**
	 * QuotesAdapter prints each double with String.valueOf.
	 */
	private double price;
	private double change;
	private double percent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getChange() {
		return change;
	}

	public void setChange(double change) {
		this.change = change;
	}

	public double getPercent() {
		return percent;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}
}
