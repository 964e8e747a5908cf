/*
 * Solid-color element usable both as a visual element and as a background, identified solely by
 * its long color value, which drives equals, hashCode and toString.
 */
package ticket.element;

/**
 * 颜色实体类
 * 表示纯色元素
 *
 */
public final class ColorElement implements VisualElement, Background {

    private final long color;

    public ColorElement(long color) {
        this.color = color;
    }

    /**
     * @return The color.
     */
    public long getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColorElement)) {
            return false;
        }
        ColorElement other = (ColorElement) o;
        // Only the color is compared, so any two instances with the same value are equal.
        return color == other.color;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(color);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ColorElement(color=");
        return builder.append(color).append(")").toString();
    }
}
