/*
 * Gathers many values in one mutable object: defaulted scalars, colour and count fields, nested
 * OnBoardRfrVO, OnBoardOOGVO and OnBoardHazVO objects, and long runs of String fields. Those runs
 * reuse the field names of HeadVo and TailVo, and mostly lower-case-initial forms of BodyVo's list
 * names, holding one String where BodyVo holds a list. clone returns a shallow copy.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeSet;

@SuppressWarnings("serial")
public class OnBoardVO implements Cloneable, Serializable
{
	public int dgCounts			=	0;
	public String sCntr			=	"";
	public String sISO			=	"";
	public String sType			=	"";
	/**
	 * fWeight, vgmWeight and GWK are separate floats starting at 0, and isVGM is a separate flag;
	 * nothing in this class sets any of them from another.
	 */
	public float fWeight		= 	0;
	public float vgmWeight		= 	0;
	public float GWK	        = 	0;
	public boolean isVGM			=	false;
	public String sPol			=	"";
	public String sPod			=	"";
	public String sOpr			=	"";
	public String sFDst			=	"";
	public boolean bMty			=	false;
	
	public String sStowNo		=	"";
	public String sClr			=	"";
	public String status		=	""; 
	public int iEqpSize	=	0;
	public String color			=	"";
	
	/**
	 * Colour is stored both as the color String and as iRed, iBlue and iGreen ints, starting empty
	 * or 0; updating one form leaves the other unchanged.
	 */
	public int iRed		=	0;
	public int iBlue	=	0;
	public int iGreen	=	0;
	public String sStatus		=	"";
	public String sBookNo		=	"";
	
	public int iId		=	0;
	public int iTotCnt	=	0;
	public int iPlCnt	=	0;
	public int iReCnt	=	0;
	public float fHc			=	0;	
	public boolean bOpen		=	false;	
	
	public ArrayList dgCls		=	new ArrayList();
    public ArrayList dgUnno		=	new ArrayList();
	public String sReStowNo		=	"";
	public String sSlotOpr		=	"";
	public boolean bFilter		=	false;
	public String remarks		=	"";
	public boolean bRfr			=	false;
	/**
	 * Each instance creates its own OnBoardRfrVO, OnBoardOOGVO and OnBoardHazVO at construction,
	 * so these are non-null unless reassigned; the bRfr, bOOG and bHaz flags are separate and
	 * neither clear nor replace them.
	 */
	public OnBoardRfrVO rfrVo	=	new OnBoardRfrVO();
	public boolean bOOG			=	false;
	public OnBoardOOGVO oogVo	=	new OnBoardOOGVO();
	
	public boolean bHaz			=	false;
	public OnBoardHazVO dgVo	=	new OnBoardHazVO();
	
    public ArrayList sCOD   	=  new ArrayList();
    public String sActualPod	="";
    
    public boolean bCod	    				=   false;
    public String stlink1                   = "";
    public String stlink2                   = "";
    public int iBayNo= 0;
    public int iRowNo= 0;
	public int iTierNo=0;
	public int iTwBayNo=0;
	public String lstPortColor          = "";
	
	public int iFc						= 0;
	/**
	 * Raw TreeSet that orders elements by natural ordering; adding elements that are not mutually
	 * Comparable throws ClassCastException, and values equal by compareTo are kept once.
	 */
	public TreeSet trError              = new TreeSet();
	
	/**
	 * From bayplanno through tailCode2 the String fields have no initializer and start as null,
	 * unlike the defaulted fields above and fcKey and idCargo below.
	 */
	public String bayplanno;
	public String head1;
	public String head2;
	public String head3;
	public String sender;
	public String recipient;
	public String date;
	public String time;
	public String interNumber;
	public String unhHead1;
	public String unhHead2;
	public String unhHead3;
	public String bapVersion;
	public String releaseNumber;
	public String controlAgency;
	public String smdgVersion;
	public String bgmHead;
	public String documentNumber;
	public String messageType;
	public String dCode;
	public String dtmCode;
	public String dtmTime;
	public String dtmFormat;
	public String tdtHead;
	public String carriageType;
	public String dischVoyage;
	public String transId;
	public String callSign;
	public String vesselName;
    public String cntryCode;
    public String carrierName;
    public String carrierCode;
    public String respAgent;
    public String loc1Head1;
    public String loc1head2;
    public String originPort;
    
    public String loc2Head1;
    public String loc2head2;
    public String dischPort;
    public String dtm1Head1;
    public String arrivalCode;
    
    public String actualArrival;
    public String estimatArrival;
    public String dtm2Head1;
    public String depCode;
    public String actualDep;
    
    public String estimatDep;
    public String dtm3Head1;
    public String finaCode;
    public String arrivalDatNxt;
    public String qualifyCode;
    
    public String refNo;
    public String loadingVoy;

    public String stowageBool;
    public String locationIdentiy;
    public String resAgent;
    public String gdBool;
    public String gdItem;
    public String gdCom;
    public String gdQuali;
    public String gdNatur;
    public String ftxBool;
    public String ftxTxt;
    public String ftxDesc;

      
    public String measureCode;
    public String measurementUnit;
    public String measurementValue;
    public String dimOog;
    public String dim1Code;
    public String height;
    public String dim8Indx;
    public String wightLeft;
    public String dim7Indx;
    public String weightRgt;
    public String dim6Indx;
    public String lengthBck;
    public String dim5Indx;
    public String lengthFnt;

    public String reef;
    public String tempQuali;
    public String setTemp;
    public String tempMeasu;

    public String rngbool;
    public String rngType;
    public String rngMeaUnit;
    public String meaMaxTemp;
    public String meaMinTemp;

    public String locHead1;
    public String locHead2;
    public String portOfLoad;
    
    /**
     * These are distinct from loc2Head1 and loc2head2 declared among the header fields, so mapping
     * code must pick the right pair.
     */
    public String loc2Head1arr;
    public String loc2Head2arr;
    public String portOfDischarge;

    public String loc3Head1;
    public String loc3Head2;
    public String portOfDelDischarge;

    public String refName;
    public String refCode;
    public String referenceNumber;

    public String eqpID;
    public String eqipCode;
    public String containeridentNumber;
    public String eqpIdentNumber;
    public String incidatorCode;
    public String empty;

    public String eqabool;
    public String equQua;
    public String equipId;

    public String nadBool;
    public String partyQualifier;
    public String partyIdentification;
    public String qualifierCode;
    public String agencyCode;
    
    public String dgBool;
    public String restow;
    
    public String loadPrtIndx;
    public String dischgPrtIndx;
    
    
    public String untCode;
	public String noOfSegment;
	public String unzCode;
	public String noOfMsgs;
	public String tailCode1;
	public String tailCode2;
    
	public String fcKey						=	"";
	public String idCargo					= 	"";

	public OnBoardVO(OnBoardVO obd)
	   {
		   
	   }

	public OnBoardVO()
	   {
		   
	   }

    /**
	 * Creates and returns a copy of this object. 
	 */
	public Object clone() 
	{
		try 
		{
		    // The clone shares rfrVo, oogVo, dgVo, trError and every ArrayList with the original,
		    // so changing a nested object or list through the copy changes it for the original
		    // too; primitives are copied, and String references are shared, which is harmless
		    // because Strings are immutable.
		    return super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
		    // Not reached because the class implements Cloneable; InternalError is unchecked, so
		    // clone needs no throws clause.
		    throw new InternalError(e.toString());
		}
	}
	
}
