package evvatix.util;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A format that shows each of a list of data values as its item, such as 1 as "Open" and 2 as
 * "Closed", and parses an item back to its data value.
 */
public class ListFormat extends Format
{
    private Object[] items;
    private Object[] dataValues;

    /**
     * @param items the items shown
     * @param dataValues the data value of each item
     */
    public ListFormat(Object[] items, Object[] dataValues)
    {
        this.items = items;
        this.dataValues = dataValues;
    }

    public int size()
    {
        return items.length;
    }

    /**
     * The index-th item.
     */
    public Object get(int index)
    {
        return items[index];
    }

    /**
     * The item shown for a data value, or null if it is none of them.
     */
    public Object get(Object dataValue)
    {
        for (int i = 0; i < dataValues.length; i++)
        {
            if (Obj.compare(dataValues[i], dataValue) == 0)
                return items[i];
        }
        return null;
    }

    public Object getDataValue(int index)
    {
        return (index < 0) ? null : dataValues[index];
    }

    /**
     * Writes the item of the data value, or the value itself if it has none.
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
    {
        Object item = get(obj);
        return toAppendTo.append(Variant.toString(item != null ? item : obj));
    }

    /**
     * Reads an item and returns its data value.
     */
    public Object parseObject(String source, ParsePosition pos)
    {
        String text = source.substring(pos.getIndex());
        for (int i = 0; i < items.length; i++)
        {
            if (Variant.toString(items[i]).equals(text))
            {
                pos.setIndex(source.length());
                return dataValues[i];
            }
        }
        pos.setErrorIndex(pos.getIndex());
        return null;
    }
}
