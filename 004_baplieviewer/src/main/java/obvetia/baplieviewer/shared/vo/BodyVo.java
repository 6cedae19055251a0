/*
 * Collects values in untyped ArrayLists, one list per field, plus a single int counter. The lists
 * are raw, so the compiler checks nothing about what goes in, and a reader must cast each element
 * to the type the writer stored. Every list starts empty and non-null, and no code here keeps
 * their sizes in step.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The annotation only silences the warning about the missing serialVersionUID; the runtime still
 * derives one from the members, so editing the field list changes it.
 */
@SuppressWarnings("serial")
public class BodyVo implements Serializable
{
	/**
	 * Plain int that defaults to 0; nothing in this class updates it when lists change, so any
	 * code relying on it must set it alongside the lists.
	 */
	public int DGCount;
	/**
	 * Serializing an instance writes each list's elements, so it fails with
	 * NotSerializableException if any element stored here is not itself Serializable.
	 */
	public ArrayList StowageBool = new ArrayList();
	public ArrayList LocationIdentiy = new ArrayList();
	public ArrayList ResAgent = new ArrayList();
	public ArrayList gdBool = new ArrayList();
	public ArrayList gdItem = new ArrayList();
	public ArrayList gdCom = new ArrayList();
	public ArrayList gdQuali = new ArrayList();
	public ArrayList gdNatur = new ArrayList();
	public ArrayList ftxBool = new ArrayList();
	public ArrayList ftxTxt  = new ArrayList();
	public ArrayList ftxDesc = new ArrayList();

	public ArrayList MeasureCode = new ArrayList();
	public ArrayList WT = new ArrayList();
	public ArrayList MeasurementUnit = new ArrayList();
	public ArrayList MeasurementValue = new ArrayList();
	
	/**
	 * These three are separate lists from WT, MeasurementUnit and MeasurementValue above; adding
	 * to one trio leaves the other unchanged.
	 */
	public ArrayList WT_vgm = new ArrayList();
	public ArrayList MeasurementUnit_vgm = new ArrayList();
	public ArrayList MeasurementValue_vgm = new ArrayList();
	
	public ArrayList dimOog = new ArrayList();
	public ArrayList dim1Code = new ArrayList();
	public ArrayList Height = new ArrayList();
	public ArrayList dim8Indx = new ArrayList();
	public ArrayList wightLeft = new ArrayList();
	public ArrayList dim7Indx = new ArrayList();
	public ArrayList weightRgt = new ArrayList();
	public ArrayList dim6Indx = new ArrayList();
	public ArrayList lengthBck = new ArrayList();
	public ArrayList dim5Indx = new ArrayList();
	public ArrayList lengthFnt = new ArrayList();

	public ArrayList Reef = new ArrayList();
	public ArrayList tempQuali = new ArrayList();
	public ArrayList setTemp = new ArrayList();
	public ArrayList tempMeasu = new ArrayList();

	public ArrayList rngbool = new ArrayList();
	public ArrayList rngType = new ArrayList();
	public ArrayList rngMeaUnit = new ArrayList();
	public ArrayList meaMaxTemp = new ArrayList();
	public ArrayList meaMinTemp = new ArrayList();

	public ArrayList locHead1 = new ArrayList();
	public ArrayList locHead2 = new ArrayList();
	public ArrayList PortOfLoad = new ArrayList();

	public ArrayList loc2Head1 = new ArrayList();
	public ArrayList loc2Head2 = new ArrayList();
	public ArrayList PortOfDischarge = new ArrayList();

	public ArrayList loc3Head1 = new ArrayList();
	public ArrayList loc3Head2 = new ArrayList();
	public ArrayList PortOfDelDischarge = new ArrayList();

	public ArrayList RefName = new ArrayList();
	public ArrayList RefCode = new ArrayList();
	public ArrayList ReferenceNumber = new ArrayList();

	public ArrayList EqpID = new ArrayList();
	public ArrayList EqipCode = new ArrayList();
	public ArrayList ContaineridentNumber = new ArrayList();
	public ArrayList EqpIdentNumber = new ArrayList();
	public ArrayList IncidatorCode = new ArrayList();
	public ArrayList empty = new ArrayList();

	public ArrayList eqabool = new ArrayList();
	public ArrayList equQua = new ArrayList();
	public ArrayList equipId = new ArrayList();

	public ArrayList nadBool = new ArrayList();
	public ArrayList PartyQualifier = new ArrayList();
	public ArrayList PartyIdentification = new ArrayList();
	public ArrayList QualifierCode = new ArrayList();
	public ArrayList AgencyCode = new ArrayList();
	
	public ArrayList dgBool = new ArrayList();
	public ArrayList restow = new ArrayList();
	
	public ArrayList loadPrtIndx = new ArrayList();
	public ArrayList dischgPrtIndx = new ArrayList();
	
}
