/*
 * Maps each MainVo row object to the main grid's data columns by column index, for an
 * ObjectTableModel built from the header texts below. Values come straight from the row's fields,
 * with primitives boxed, and no cell is editable. The matching setValueAt writes nothing.
 */
package obvetia.baplieviewer.client.grid;

import com.sysalor.table.ObjectTableModel;

/**
 * Read-only table model of the main grid, one MainVo per row. Columns 0-2, 17-21 and 34-39 are
 * kept for the frame's own use and hidden by it; column 4 is the container number (the key of the
 * container data), 6 the size, 9 the weight in kg, 11 the weight in the chosen unit and 12 the
 * discharge port, which the footer totals read.
 */
public class Mainmodel extends ObjectTableModel {

    /**
     * There are forty header texts, indices 0 to 39. getValueAt reads fields for indices 0 to 36
     * and returns null for the blank last three. The HTML line break gives each header two lines.
     */
    static String[] Header = {
        "Key", "Row", "rowVal",
        "<html><center>Slot<br></center></html>",
        "<html><center>Container Id<br></center></html>",
        "<html><center>ISO<br></center></html>",
        "<html><center>Size<br></center></html>",
        "<html><center>Empty<br></center></html>",
        "<html><center>Weight<br>(kg)</center></html>",
        "<html><center>Gross Weight<br>(kg)</center></html>",
        "<html><center>VGM Weight<br>(kg)</center></html>",
        "<html><center>WT_T<br></center></html>",
        "<html><center>POD<br></center></html>",
        "<html><center>POL<br></center></html>",
        "<html><center>Final Destination<br></center></html>",
        "<html><center>Operator<br></center></html>",
        "<html><center>Slot Operator<br></center></html>",
        "Reefer", "OOG", "VGM", "Count", "Status",
        "<html><center>Min Temp<br></center></html>",
        "<html><center>Set Temp<br></center></html>",
        "<html><center>Max Temp<br></center></html>",
        "<html><center>Over Height<br></center></html>",
        "<html><center>Over Length<br>Front</center></html>",
        "<html><center>Over Length<br>Aft</center></html>",
        "<html><center>Over Width<br>Port</center></html>",
        "<html><center>Over Width<br>Starboard</center></html>",
        "<html><center>Theoretical<br>Slot Loss</center></html>",
        "<html><center>Actual<br>Slot Loss</center></html>",
        "<html><center>Remarks<br></center></html>",
        "<html><center>Restow Position<br></center></html>",
        "isEdited", "id", "EqpType", "", "", ""
    };

    public Mainmodel() {

        super(Header);

    }

    /**
     * Every cell refuses editing, to match the setValueAt below, which writes nothing.
     */
    public boolean isCellEditable(int iRow, int iCol) {

        return false;

    }

    public Object getValueAt(Object o, int index) {

        // The row is cast without a check, so a row object that is not a MainVo fails here with
        // ClassCastException.
        MainVo vo = (MainVo) o;

        // Each case number is a column index in the order of Header, so inserting a column means
        // shifting both the array and every later case.
        switch (index) {
            case 0: return vo.Key;
            // The int, float and boolean fields come back boxed as Integer, Float and Boolean.
            case 1: return vo.Row;
            case 2: return vo.rowVal;
            case 3: return vo.Stowage;
            case 4: return vo.containerno;
            case 5: return vo.IS0;
            // Header 6 reads Size, and its value is the Type field.
            case 6: return vo.Type;
            case 7: return vo.ismty;
            case 8: return vo.Weight;
            // Column 9, Gross Weight (kg), reads GWK, while column 11 reads GWK_t, the same weight
            // in the unit chosen in the frame.
            case 9: return vo.GWK;
            case 10: return vo.VGMWt;
            case 11: return vo.GWK_t;
            case 12: return vo.POD;
            case 13: return vo.POL;
            case 14: return vo.FDest;
            case 15: return vo.SlotOpr;
            case 16: return vo.Operator;
            case 17: return vo.IsRfs;
            case 18: return vo.IsOOG;
            case 19: return vo.isVGM;
            case 20: return vo.Count;
            case 21: return vo.Status;
            case 22: return vo.RfMin;
            case 23: return vo.AvgTemp;
            case 24: return vo.RfMax;
            case 25: return vo.OOH;
            case 26: return vo.OLF;
            case 27: return vo.OLA;
            case 28: return vo.OWP;
            case 29: return vo.OWS;
            case 30: return vo.TheorLoss;
            case 31: return vo.ActLoss;
            case 32: return vo.Remarks;
            case 33: return vo.RestowPos;
            case 34: return vo.isEdited;
            case 35: return vo.id;
            case 36: return vo.EqpType;
            // Columns 37 to 39, and any index outside the array, give null.
            default: return null;
        }
    }

    /**
     * The grid is read-only, so nothing is written back.
     */
    public void setValueAt(Object o, Object value, int index) {
    }
}
