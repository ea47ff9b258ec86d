/*
 * Data holder for a named city and the list of districts it contains, sitting between Province and
 * District in a three-level hierarchy.
 */
package com.jalvavan.android.y.entity;

import java.util.ArrayList;

public class City extends BaseEntity
{
	private String name;
	private ArrayList<District> districts;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public ArrayList<District> getDistrict()
	{
		return districts;
	}

	public void setDistrict(ArrayList<District> districts)
	{
		this.districts = districts;
	}

}
