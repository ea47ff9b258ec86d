/*
 * Data holder for a named province and its cities; each City in turn holds its own districts.
 */
package com.jalvavan.android.y.entity;

import java.util.ArrayList;

public class Province extends BaseEntity
{
	private String name;
	private ArrayList<City> cities;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public ArrayList<City> getCitys()
	{
		return cities;
	}

	public void setCitys(ArrayList<City> cities)
	{
		this.cities = cities;
	}

}
