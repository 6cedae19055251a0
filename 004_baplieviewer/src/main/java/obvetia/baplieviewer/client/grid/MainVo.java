package obvetia.baplieviewer.client.grid;

/**
 * One unit of the main grid, as loadGrid fills it from an OnBoardVO. Weight, VGMWt and GWK are
 * in kg; GWK_t is GWK in the unit chosen in the frame's unit combo.
 */
public class MainVo {

    public String Key = "";
    public int Row;
    public int Count;
    public int rowVal;
    public String containerno = "";
    public String Type = "";
    public String IS0 = "";
    public String POL = "";
    public String POD = "";
    public String SlotOpr = "";
    public String FDest = "";
    public String Status = "";
    public String Stowage = "";
    public String isEdited = "";
    public String Operator = "";
    public String RestowPos = "";
    public String EqpType = "";
    public String Remarks = "";
    public String id = "";
    public float Weight;
    public float VGMWt;
    public float GWK;
    public float GWK_t;
    public boolean isVGM;
    public boolean ismty;
    public boolean IsRfs;
    public float RfMin;
    public float AvgTemp;
    public float RfMax;
    public boolean IsOOG;
    public float OOH;
    public float OLF;
    public float OLA;
    public float OWP;
    public float OWS;
    public float TheorLoss;
    public float ActLoss;
}
