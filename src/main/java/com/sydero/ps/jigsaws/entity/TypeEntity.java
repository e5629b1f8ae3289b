/*
 * Groups a list of ColorEntity and a list of ImgEntity under a classid and classname, along with a
 * colour string and a selection flag. With only the implicit constructor, both lists are null
 * until their setters run. The getters return the stored lists themselves, so callers that change
 * them change this object's data.
 */
package com.sydero.ps.jigsaws.entity;

import java.util.List;

public class TypeEntity
{
    private String classid;
    private String classname;
	private String color;
    private boolean isChose;
	/**
	 * colors and data are null until set, so callers must check for null before iterating.
	 */
	private List<ColorEntity> colors;
	private List<ImgEntity> data;

    public String getClassid()
    {
        return classid;
    }

    public String getClassname()
    {
        return classname;
    }

    /**
     * color is a String, unlike ColorEntity's int, and no method here parses it.
     */
    public String getColor()
    {
        return color;
    }

    public List<ColorEntity> getColors() {
        return colors;
    }

    public List<ImgEntity> getData()
    {
        return data;
    }
	

    public boolean isChose()
    {
        return isChose;
    }

    public void setChose(boolean chose)
    {
        isChose = chose;
    }

    public void setClassid(String classid)
    {
        this.classid = classid;
    }

    public void setClassname(String classname)
    {
        this.classname = classname;
    }
	
	public void setColor(String color)
    {
		this.color = color;
    }

    public void setColors(List<ColorEntity> colors)
    {
        this.colors = colors;
    }

    public void setData(List<ImgEntity> data)
    {
        this.data = data;
    }

}
