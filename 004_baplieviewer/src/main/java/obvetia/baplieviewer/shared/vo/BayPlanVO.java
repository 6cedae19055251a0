/*
 * Carries String arrays, one per field, grouped under the block comments below. Every array starts
 * as a zero-length array rather than null, so reading length before any assignment yields 0. Java
 * arrays cannot grow, so code that fills a field assigns a whole new array to it rather than
 * adding to the empty one. Nothing in the class ties the arrays' lengths together, so code that
 * reads several of them at one index must check each length itself.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's members; changing
 * the field list changes the stream identity of serialized instances.
 */
public class BayPlanVO implements Serializable 
{
	//*************General Steowage******************* 
	public String StowageBool[] = new String[0];
	public String Stowage[] = new String[0];
	public String StowCodeList[] = new String[0];
	public String Restow[] = new String[0];
	
	//***********For gd if exists**************
	public String GDBool[] = new String[0];
	public String GDItemNo[] = new String[0];
	public String GDCommID[] = new String[0];
	public String GDQualifier[] = new String[0];
	public String GDNature[] = new String[0];
	
	//************** Free Text *****************
	public String Ftxgrp1Bool[] = new String[0];
	public String FtxTextQua[] = new String[0];
	public String FrxDescrip[] = new String[0];
	
	//************MeaBool******************
	public String MeaBool[] = new String[0];
	public String MeaUnitQualifier[] = new String[0];
	/**
	 * Stored as String like every field here, so any arithmetic on these values needs parsing
	 * first, and text that does not parse has to be handled by the reader.
	 */
	public String Weight[] = new String[0];
	public String OOG[] = new String[0];
	public String MeaUnitQua[] = new String[0];
	public String LengthBack[] = new String[0];
	public String LengthFront[] = new String[0];
	public String WidthLeft[] = new String[0];
	public String WidthRight[] = new String[0];
	public String Height[] = new String[0];
	
	public String Reefer[] = new String[0];
	public String TempQualifier[] = new String[0];
	public String SetTemp[] = new String[0];
	public String TempMeaUnitQualifier[] = new String[0];
	
	public String RngBool[] = new String[0];
	public String RangeTypeQua[] = new String[0];
	public String RngMeaUnitQua[] = new String[0];
	public String MinTemp[] = new String[0];
	public String MaxTemp[] = new String[0];
	
	public String LoadBool[] = new String[0];
	public String LoadPortQua[] = new String[0];
	public String LoadPort[] = new String[0];
	
	public String DisBool[] = new String[0];
	public String DisPortQua[] = new String[0];
	public String DischargePort[] = new String[0];
	
	public String FinalBool[] = new String[0];
	public String FinalDestQua[] = new String[0];
	public String FinalDest[] = new String[0];
	
	public String RefBool[] = new String[0];
	public String RefQua[] = new String[0];
	public String RefNo[] = new String[0];
	
	// ************EQD **********************
	public String EQDBool[] = new String[0];
	public String EquipQua[] = new String[0];
	public String ContainerID[] = new String[0];
	public String ISO[] = new String[0];
	public String Empty[] = new String[0];
	
	public String EQABool[] = new String[0];
	public String EquipQuaEQA[] = new String[0];
	public String EquipIDNo[] = new String[0];
	
	public String LoadPortIndex[] = new String[0];
	public String DischargePortIndex[] = new String[0];
		
	public String NADBool[] = new String[0];
	public String PayQua[] = new String[0];
	public String OperatorCode[] = new String[0];
	public String CodeListQua[] = new String[0];
	public String CodeResAgen[] = new String[0];
	
	public String DG[] = new String[0];
	public String ContainerIDs[] = new String[0];
	
	public String DgRegu[] = new String[0];
	public String HazardCodeId[] = new String[0];
	public String HaSubPgNo[] = new String[0];
	public String UNDG[] = new String[0];
	public String FlashPoint[] = new String[0];
	public String MeaUnitQuas[] = new String[0];
	public String PackGroup[] = new String[0];
	public String EMS[] = new String[0];
	public String MFAG[] = new String[0];
	public String HaIdUpper[] = new String[0];
	public String HaIdLower[] = new String[0];
		
	public String DGLM1[] = new String[0];
	public String DGLM2[] = new String[0];
	public String DGLM3[] = new String[0];
	public String FtxBool[] = new String[0];
	public String SubTxt[] = new String[0];
	public String FreeText[] = new String[0];
	public String NetWeight[] = new String[0];
}
