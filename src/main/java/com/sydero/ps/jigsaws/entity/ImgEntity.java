/*
 * A plain data holder with no declared constructor, so only the implicit no-argument one exists.
 * The Strings start as null, gao and kuan start at 0, and isChose starts false until a setter
 * changes them. Every field has a matching getter and setter, and no method checks or converts a
 * value. IdPhotoImgAdapter reads name, kuan, gao and isChose to build each row's label and colour.
 * The remaining fields are carried along unchanged.
 */
package com.sydero.ps.jigsaws.entity;

public class ImgEntity
{
    private String classid;
    private String classname;
    private int gao;
    /**
     * The only field that records UI state. IdPhotoImgAdapter reads it to choose between the
     * selected and normal text colours.
     */
    private boolean isChose;
    private int kuan;
    private String name;
    private String num;
    private String tag;
    private String tid;
    private String time;
    private String titlepic;
    private String tuji;
    private String vip;

    public String getClassid()
    {
        return classid;
    }

    public String getClassname()
    {
        return classname;
    }

    /**
     * gao is the second number in IdPhotoImgAdapter's label. It stays 0 if never set, which prints
     * as "0 X 0px" when kuan is also unset.
     */
    public int getGao()
    {
        return gao;
    }

    /**
     * kuan is the first number in IdPhotoImgAdapter's "kuan X gao px" label.
     */
    public int getKuan()
    {
        return kuan;
    }

    public String getName()
    {
        return name;
    }

    public String getNum()
    {
        return num;
    }

    public String getTag()
    {
        return tag;
    }

    public String getTid()
    {
        return tid;
    }

    public String getTime()
    {
        return time;
    }

    public String getTitlepic()
    {
        return titlepic;
    }

    public String getTuji()
    {
        return tuji;
    }

    /**
     * vip is kept as a String, like BgStickerEvent's flag, and no conversion is done here.
     */
    public String getVip()
    {
        return vip;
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

    public void setGao(int gao)
    {
        this.gao = gao;
    }

    public void setKuan(int kuan)
    {
        this.kuan = kuan;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNum(String num)
    {
        this.num = num;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setTid(String tid)
    {
        this.tid = tid;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setTitlepic(String titlepic)
    {
        this.titlepic = titlepic;
    }

    public void setTuji(String tuji)
    {
        this.tuji = tuji;
    }

    public void setVip(String vip)
    {
        this.vip = vip;
    }

}
