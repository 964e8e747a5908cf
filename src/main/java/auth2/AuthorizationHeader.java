/*
 * Holds a header's name, type and value, filled through setters, and joins type and value with one
 * space in getTypeAndValue. getName and getHeaderName return the same field.
 */
package auth2;

public final class AuthorizationHeader
{

    private String name;

    private String type;

    private String value;


    public String getName()
    {
        return name;
    }


    /**
     * For example, type "T" and value "V" give "T V". An unset part appears as the text "null", so
     * type "T" alone yields "T null".
     */
    public String getTypeAndValue()
    {
        return type + " " + value;
    }


    public String getHeaderName()
    {
        return name;
    }


    public String getType()
    {
        return type;
    }


    public String getValue()
    {
        return value;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public void setType(String type)
    {
        this.type = type;
    }


    public void setValue(String value)
    {
        this.value = value;
    }


    @Override
    public String toString()
    {
        return "AuthorizationHeader{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
