/*
 * Data holder carrying only the name of a district held by a City.
 */
package com.jalvavan.android.y.entity;

public class District extends BaseEntity
{
	private String name;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

}
