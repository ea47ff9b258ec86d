package com.jalvavan.android.y.entity;

/**
 * A category of prizes, as the catlist answer gives it: its id is the catId of a prize list.
 */
public class GoodsSort extends BaseEntity
{
	private int id;
	private String name;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

}
