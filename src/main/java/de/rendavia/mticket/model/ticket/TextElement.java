/*
 * Describes a header text element: the text, color, size, style flags, alignment, fading and
 * border settings, with JSON keys for the renamed fields taken from the SerializedName
 * annotations. The field initializers give defaults: white, size 18, left aligned, no fading, a
 * fading duration of 1, and no border. Gson keeps these defaults for keys missing from the JSON
 * when it builds the object through the no-arg constructor. The copy constructor clones another
 * TextElement, and equals, hashCode and toString each cover a different subset of the fields.
 */
package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

public class TextElement extends TicketHeaderElement {
    private String text;
    private String color = "#FFFFFF";
    private int size = 18;
    private boolean italic = false;
    private boolean bold = false;
    private String alignment = "left";
    @SerializedName("fading")
    private boolean isfading = false;
    @SerializedName("fading_duration")
    private int fadingDuration = 1;
    @SerializedName("border_width")
    private int borderWidth = 0;
    @SerializedName("border_color")
    private String borderColor = "FFFFFF";

    /**
     * Protected, unlike the other fields, so subclasses can read and assign it; equals and
     * hashCode both include it.
     */
    protected String type = "text";

    public TextElement() {
    }

    /**
     * Copies every styling field from mod, which must actually be a TextElement or the cast throws
     * ClassCastException. type is not copied and keeps this object's initializer value.
     */
    public TextElement(SecurityMethodBase mod) {
        text = ((TextElement)mod).text;
        color = ((TextElement)mod).color;
        size = ((TextElement)mod).size;
        italic = ((TextElement)mod).italic;
        bold = ((TextElement)mod).bold;
        alignment = ((TextElement)mod).alignment;
        isfading = ((TextElement)mod).isfading;
        fadingDuration = ((TextElement)mod).fadingDuration;
        borderWidth = ((TextElement)mod).borderWidth;
        borderColor = ((TextElement)mod).borderColor;

    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // TextElement, even when all fields match.
        if (getClass() != o.getClass()) {
            return false;
        }
        TextElement other = (TextElement)o;
        // borderWidth and borderColor are not compared, so elements that differ only in their
        // border settings are equal.
        if (this.alignment == null) {
            if (other.alignment != null) {
                return false;
            }
        } else if (!this.alignment.equals(other.alignment)) {
            return false;
        }
        if (this.bold != other.bold) {
            return false;
        }
        if (this.color == null) {
            if (other.color != null) {
                return false;
            }
        } else if (!this.color.equals(other.color)) {
            return false;
        }
        if (this.italic != other.italic) {
            return false;
        }
        if (this.size != other.size) {
            return false;
        }
        if (this.isfading != other.isfading) {
            return false;
        }
        if (this.fadingDuration != other.fadingDuration) {
            return false;
        }
        if (this.text == null) {
            if (other.text != null) {
                return false;
            }
        } else if (!this.text.equals(other.text)) {
            return false;
        }
        if (this.type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!this.type.equals(other.type)) {
            return false;
        }
        return true;
    }

    public final String getAlignment() {
        return alignment;
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals checks, leaving out fading and fading
        // duration, so equal elements still hash alike. 1231 and 1237 stand for true and false, as
        // in Boolean.hashCode.
        int prime = 31;
        int result = 1;
        result = prime * result
                + ((alignment == null) ? 0 : alignment.hashCode());
        result = prime * result + (bold ? 1231 : 1237);
        result = prime * result + ((color == null) ? 0 : color.hashCode());
        result = prime * result + (italic ? 1231 : 1237);
        result = prime * result + size;
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    public final String getBorderColor() {
        return borderColor;
    }

    public final int getBorderWidth() {
        return borderWidth;
    }

    public final String getColor() {
        return color;
    }

    public final int getFadingDuration() {
        return fadingDuration;
    }

    public final int getSize() {
        return size;
    }

    public final String getText() {
        return text;
    }

    public final boolean isBold() {
        return bold;
    }

    public final boolean isFading() {
        return isfading;
    }

    public final boolean isItalic() {
        return italic;
    }

    @Override
    public final String toString() {
        // Appends the text and basic style to the parent's description; the fading and border
        // settings are not printed.
        StringBuilder builder = new StringBuilder(super.toString())
                .append(" text: ").append(text)
                .append(" color: ").append(color)
                .append(" size: ").append(size)
                .append(" italic: ").append(italic)
                .append(" bold: ").append(bold)
                .append(" align: ").append(alignment);
        return builder.toString();
    }
}
