/*
 * Gson reads the styled text content, and its setters can change it afterwards; getType gives
 * TYPE_TEXT. The counter contents extend this class and override the type.
 */
package de.rendavia.mticket.model.ticket;

/**
 * Content of type "text": a styled text.
 */
public class TicketHeaderContentText extends TicketHeaderContent {

    private String text;
    private String color;
    private int size;
    private boolean bold;
    private boolean italic;
    /**
     * Has a getter but no setter, so it comes only from the JSON.
     */
    private String alignment;

    @Override
    public String getType() {
        return TYPE_TEXT;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public String getAlignment() {
        return alignment;
    }
}
