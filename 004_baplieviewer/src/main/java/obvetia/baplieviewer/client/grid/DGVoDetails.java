package obvetia.baplieviewer.client.grid;

/**
 * One dangerous-goods row of the grid: the unit's key, container and ISO code, and the DGS values
 * of its main DG line. loadGrid keeps them in dgdetails under the unit's key.
 */
public class DGVoDetails {

    public String Key = "";
    public int Row;
    public String containerno = "";
    public String IS0 = "";
    public boolean Ishaz;
    public String HazardCodeId = "";
    public String UNDG = "";
    public String DGRegulation = "";
    public String HaSubPgNo = "";
    public String FlashPoint = "";
    public String MeaUnitQua = "";
    public String PackGroup = "";
    public String EMS = "";
    public String MFAG = "";
    public String HaIdUpper = "";
    public String HaIdLower = "";
    public String DGLM1 = "";
    public String DGLM2 = "";
    public String DGLM3 = "";
    public String FTXBool = "";
    public String TextSubQua = "";
    public int row_dg;
    public String id_dg = "";
}
