/*
 * Mutable bean for one detected object passed to the listener. In the tests x, y, width and height
 * are the box's top-left corner and size in pixels of the picture as scaled to 416 by 416. For
 * example, a square drawn at 50,50 with side 100 on a 520 picture reads 40,40 with size 80.
 */
package cn.torsalio.object.model;

public class ObjectInfo {
    /**
     * Confidence kept as text, in the tests with two decimals such as "1.00".
     */
    private String pro;
    private String alias;
    private String cate;
    private double x;
    private double y;
    private double width;
    private double height;

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
