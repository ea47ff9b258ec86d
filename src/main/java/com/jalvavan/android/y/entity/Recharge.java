/*
 * Data holder for one recharge entry, with platform, amount and time all kept as strings exactly
 * as set, with no conversion or checking here.
 */
package com.jalvavan.android.y.entity;

public class Recharge extends BaseEntity
{
	private int id;
	private String platform;
	private String amount;
	private String time;

	public String getPlatform()
	{
		return platform;
	}

	public void setPlatform(String platform)
	{
		this.platform = platform;
	}

	public String getAmount()
	{
		return amount;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

}
