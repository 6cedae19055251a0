/*
 * Reads a BAPLIE-style EDIFACT stowage file line by line and shows each parsed segment in
 * MainFrame.txtArea. It turns the containers it finds into aligned per-container lists, then into
 * display and load rows. The parse method resets all shared state, splits each segment on '+' and
 * ':' and dispatches on its tag. Header segments fill HeadTmp, while container segments collect in
 * BodyTmp and DanTmp. Each LOC+147 after the first, and the closing UNT, hand the open container
 * to assginVo, which appends it to cntrVo and dgVo. After the last line, assginTOClient walks
 * cntrVo and dgVo together to fill HTLOAD, HSDFinal, ArrayBB and VGMArray.
 */
package obvetia.baplieviewer.client;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import obvetia.baplieviewer.shared.vo.BodyVo;
import obvetia.baplieviewer.shared.vo.DangVo;
import obvetia.baplieviewer.shared.vo.HSDVO;
import obvetia.baplieviewer.shared.vo.HeadVo;
import obvetia.baplieviewer.shared.vo.OnBoardVO;
import obvetia.baplieviewer.shared.vo.TailVo;
import obvetia.baplieviewer.shared.vo.VGMDetails;
import obvetia.baplieviewer.shared.vo.VGMVo;

public class EDIReadings {

	public JFrame mFrame;
	/**
	 * Header values of the file being read: interchange, message, dates, voyage, carrier, vessel
	 * and ports. The header branches fill it, and assginTOClient reads it again for every row it
	 * builds.
	 */
	HeadVo HeadTmp=new HeadVo();
	/**
	 * Segments of the container currently being read. Each list grows by one entry per matching
	 * segment, and assginVo later keeps only the first entry of each list.
	 */
	BodyVo BodyTmp=new BodyVo();
	/**
	 * Trailer values taken from UNT and UNZ and echoed to the text area.
	 */
	TailVo TailTmp=new TailVo();
	/**
	 * Dangerous-goods values of the current container. Most lists get one entry per DGS segment,
	 * and assginVo reads them by DGS position.
	 */
	DangVo DanTmp=new DangVo();
	/**
	 * Accumulated container data. Entry k of every list belongs to container k in file order, so
	 * all lists must stay the same length for one index to address one container.
	 */
	BodyVo cntrVo=new BodyVo();
	/**
	 * Accumulated dangerous-goods data for the whole file, one entry per DGS segment in file
	 * order. assginTOClient walks it with its own cursor, separate from the container index.
	 */
	DangVo dgVo=new DangVo();
	/**
	 * Per-container lists that assginTOClient reads at the container index whenever containerId is
	 * non-empty. Each parse replaces it with a new VGMVo.
	 */
	VGMVo VGMTmp=new VGMVo();
	/**
	 * Result map from the container index as a String ("0", "1", ...) to that container's
	 * OnBoardVO. Break bulk entries are included.
	 */
	public Hashtable HTLOAD=new Hashtable();
	public boolean jdlgflag=true;
	public boolean jdlgiso=true;
	public boolean jdlgopr=true;
	public boolean port_status=true;
	public String Orinal_FileName="";
	public String mapping="";
	/**
	 * Result rows of 14 strings each, one per container, added only when VGMTmp holds container
	 * ids.
	 */
	public ArrayList VGMArray=new ArrayList();
	/**
	 * Result rows of 51 columns each, one per entry that has a real container number.
	 */
	public ArrayList HSDFinal=new ArrayList();
	/**
	 * Result rows of 13 items each, one per entry whose container number is -1.
	 */
	public ArrayList ArrayBB=new ArrayList();
	/**
	 * Vessel name passed to the parse method. It fills the first HSD column and the combined info
	 * text, in place of the name read from TDT.
	 */
	String vesselName = "";
	/**
	 * Path of the file that the parse method opens. It is fixed at construction, so every parse on
	 * the same object reads the same file.
	 */
	String localpath="";

	/**
	 * Only records the path; nothing is read until the parse method runs.
	 */
	public EDIReadings(String localpath_old)
	{
		try
		{
			localpath=localpath_old;
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}

	/**
	 * Parses the whole file at localpath and returns true when the read loop and assginTOClient
	 * finish without an exception reaching the outer catch, false otherwise. Each tag branch
	 * catches its own errors, sets check to false and moves on, so one bad segment does not stop
	 * the read. The port, ISO and operator tables are used only to collect unknown codes. When a
	 * table is null or empty, its check is skipped.
	 */
	@SuppressWarnings("unchecked")
	public boolean EDIReadings(String VCode,String sVoy,String sSer,String sPort,String sTer,String sBnd,Frame parent,String callid,Hashtable htPort,Hashtable htISO,Hashtable htOPR,String type,Hashtable htport_Dict,Hashtable htISO_Dict,Hashtable htOPR_Dict,String vesselname,String file,String cranes,String OrinalFileName,String SchPrivilegde)
	{
		// Every holder and result list is replaced rather than cleared. Results of an earlier call
		// that a caller still holds are therefore not changed by this one.
		HeadTmp=new HeadVo();
		BodyTmp=new BodyVo();
		VGMTmp=new VGMVo();
		TailTmp=new TailVo();
		DanTmp=new DangVo();
		cntrVo=new BodyVo();
		dgVo=new DangVo();
		HTLOAD=new Hashtable();
		VGMArray=new ArrayList();
		HSDFinal=new ArrayList();
		ArrayBB=new ArrayList();
		vesselName = vesselname;
		port_status=true;
		String VslName = "";
		String VName = "";
		String oldVAl = "";
		String newVal = "";
		int countContainers=0;
		boolean chk=true;
		String VslCode=VCode;
		Hashtable hash=null;
		boolean check=false;
		boolean red=false;	// true when the file was read for plotting
		mapping="";

		String LoadPort=sPort;
		int cntrCnt=0;
		StringBuffer sbf=new StringBuffer();
		Hashtable ht_invalidPort=new Hashtable();
		Hashtable ht_invalidISO=new Hashtable();
		Hashtable ht_invalidOpr=new Hashtable();
		FileReader fr=null;
		try
		{
			// red is set before the file is opened. Any exception reaching the outer catch resets
			// it to false, so the return value tells whether the whole read got through.
			red=true;
			// Counts the LOC+147 segments seen so far, that is, the containers started. The open
			// container is always stored at index loopcount-1.
			int loopcount=0;
			// A missing or unreadable file throws here and goes straight to the outer catch, so
			// the method returns false with nothing parsed.
			fr= new FileReader(new File(localpath));

			BufferedReader buf = new BufferedReader(fr);

			String str1;

			// Set to 1 by the first TDT, so any later TDT segment is ignored.
			int TDTInside=0;
			String Gbl_sample="";
			while((str1 = buf.readLine()) != null){

				// Only the text before the first apostrophe is handled, so each line must carry
				// exactly one segment. For a line "A+1'B+2" only "A+1" is read.
				StringTokenizer stz2= new StringTokenizer(str1,"'");
				if(stz2.hasMoreTokens()){
					Gbl_sample="";
					Gbl_sample=stz2.nextToken();
					// StringTokenizer drops empty elements, so "TDT+20++1" yields TDT, 20 and 1.
					// An omitted element shifts every later one forward, which is why several
					// branches count tokens or look for "+++" before deciding what an element
					// means.
					StringTokenizer stz= new StringTokenizer(Gbl_sample,"+");

					StringTokenizer stz1=null;
					StringTokenizer stz3=null;
					StringTokenizer stzSMDG20=null;
					if(stz.hasMoreTokens()){

						String htoken=stz.nextToken();

						// The tag is compared against each segment name in turn with separate ifs,
						// and at most one matches. Each branch reads its elements in a fixed
						// order, and a missing element throws NoSuchElementException into that
						// branch's catch.
						if(htoken.equalsIgnoreCase("UNB")){

							try{
								check=true;

								HeadTmp.head1=htoken;

								// Each branch first replaces the text area contents and then
								// appends elements as they are read. The area therefore shows the
								// last segment handled, followed by any error text a catch
								// appended.
								MainFrame.txtArea.setLineWrap(true);
								MainFrame.txtArea.setText(HeadTmp.head1);
								// The syntax element is read in pairs of ':' pieces, so "UNOA:2"
								// gives head2 UNOA and head3 2. An odd number of pieces throws
								// inside the loop.
								stz1= new StringTokenizer(stz.nextToken(),":");
								while(stz1.hasMoreTokens()){
									HeadTmp.head2=stz1.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.head2);
									HeadTmp.head3=stz1.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.head3);
								}
								HeadTmp.sender=stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.sender);
								HeadTmp.recipient=stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.recipient);
								// The date element is also read in pairs, so "D:T" sets date to D
								// and time to T.
								stz1= new StringTokenizer(stz.nextToken(),":");
								while(stz1.hasMoreTokens()){
									HeadTmp.date=stz1.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.date);
									HeadTmp.time=stz1.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.time);
								}
								HeadTmp.interNumber=stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.interNumber);
							}
							catch(Exception ew){
								System.out.println("ew" + ew);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText());
								MainFrame.txtArea.setText("Invalid Count");
							}
						}//UNB

						// The message identifier is read as five ':' pieces.
						// "BAPLIE:D:95B:UN:SMDG20" gives unhHead3 BAPLIE, bapVersion D,
						// releaseNumber 95B, controlAgency UN and smdgVersion SMDG20. The fifth
						// piece later decides how TDT is parsed. A shorter identifier throws part
						// way, keeping the pieces already set.
						if(htoken.equalsIgnoreCase("UNH")){
							try{
								HeadTmp.unhHead1=htoken;

								MainFrame.txtArea.setText(HeadTmp.unhHead1);
								MainFrame.txtArea.setLineWrap(true);

								HeadTmp.unhHead2=stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+"+HeadTmp.unhHead2);
								stz1= new StringTokenizer(stz.nextToken(),":");

								while(stz1.hasMoreTokens()){
									HeadTmp.unhHead3=stz1.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.unhHead3);
									HeadTmp.bapVersion=stz1.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.bapVersion);
									HeadTmp.releaseNumber=stz1.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.releaseNumber);
									HeadTmp.controlAgency=stz1.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.controlAgency);
									HeadTmp.smdgVersion=stz1.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.smdgVersion);
								}
							}
							catch(Exception er){
								check=false;
								System.out.println("er" + er);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(er));
							}
						}//UNH

						// Reads the document number and then the message type, in that order. A
						// BGM with fewer elements throws into the catch after storing what it
						// read.
						if(htoken.equalsIgnoreCase("BGM")){

							try{
								HeadTmp.documentNumber=stz.nextToken();
								MainFrame.txtArea.setText(HeadTmp.documentNumber);
								MainFrame.txtArea.setLineWrap(true);

								HeadTmp.messageType=stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.messageType);
							}
							catch(Exception ex){
								check=false;
								System.out.println("bgm" + ex);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(ex));
							}
						}//BGM

						// Each ':' piece is tested as a qualifier, and a known qualifier consumes
						// the next two pieces. For "DTM+178:X:Y", actualArrival becomes X and
						// estimatArrival Y. A known qualifier with fewer than two following pieces
						// throws into the catch.
						if(htoken.equalsIgnoreCase("DTM")){

							try{
								HeadTmp.dCode=htoken;
								MainFrame.txtArea.setText(HeadTmp.dCode);
								MainFrame.txtArea.setLineWrap(true);

								stz1= new StringTokenizer(stz.nextToken(),":");
								while(stz1.hasMoreTokens()){
									String NxtToke=stz1.nextToken();
									if(NxtToke.equalsIgnoreCase("137")){
										HeadTmp.dtmCode=NxtToke;
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.dtmCode);
										HeadTmp.dtmTime=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.dtmTime);
										HeadTmp.dtmFormat=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.dtmFormat);
									}else if(NxtToke.equalsIgnoreCase("178")){
										HeadTmp.arrivalCode=NxtToke;
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.arrivalCode);
										HeadTmp.actualArrival=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.actualArrival);
										HeadTmp.estimatArrival=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.estimatArrival);
									}else if(NxtToke.equalsIgnoreCase("136")){
										HeadTmp.depCode=NxtToke;
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.depCode);
										HeadTmp.actualDep=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.actualDep);
										HeadTmp.estimatDep=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.estimatDep);
									}
									else if(NxtToke.equalsIgnoreCase("132")){
										HeadTmp.finaCode=NxtToke;
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.finaCode);
										HeadTmp.arrivalDatNxt=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.arrivalDatNxt);
										HeadTmp.qualifyCode=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.qualifyCode);
									}
									else if(NxtToke.equalsIgnoreCase("133")){
										HeadTmp.finaCode=NxtToke;
										HeadTmp.arrivalDatNxt=stz1.nextToken();
										HeadTmp.qualifyCode=stz1.nextToken();
									}
								}

							}catch(Exception rrrr){
								check=false;
								System.out.println("dtm" + rrrr);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(rrrr));
							}
						}//DTM

						if(htoken.equalsIgnoreCase("TDT") && TDTInside==0){

							TDTInside=1;

							// no version in UNH: treat as SMDG15
							if(HeadTmp.smdgVersion==null || HeadTmp.smdgVersion.toString().trim().length()==0){
								HeadTmp.smdgVersion = "SMDG15";
							}
							// The TDT layout depends on the version read from UNH: one layout for
							// SMDG15, one for SMDG20, and a third for any other value.
							if(HeadTmp.smdgVersion.toString().trim().equalsIgnoreCase("SMDG15"))
							{
								HeadTmp.tdtHead=htoken;
								// "+++" means empty elements were collapsed by the tokenizer. The
								// element after the voyage is then the carrier and the next one is
								// the vessel. Otherwise the vessel element comes first and the
								// carrier follows it.
								if(Gbl_sample.toString().trim().contains("+++")){

									MainFrame.txtArea.setText(HeadTmp.tdtHead);
									// These element reads are not inside a try of their own. A TDT
									// with fewer elements than expected therefore throws into the
									// outer catch and ends the whole read with false.
									HeadTmp.carriageType=stz.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.carriageType);
									HeadTmp.dischVoyage=stz.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.dischVoyage);

									String carrier=stz.nextToken();
									System.out.println("z ::"+carrier);
									// With three pieces, the carrier name, code and agent are
									// read, so "ABC:172:20" gives name ABC, code 172 and agent 20.
									// With any other count, pieces are read two at a time as code
									// and agent.
									StringTokenizer carrierTok= new StringTokenizer(carrier,":");
									while(carrierTok.hasMoreTokens()){
										if(carrierTok.countTokens() ==3){
											HeadTmp.carrierName=carrierTok.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.carrierName);
											HeadTmp.carrierCode=carrierTok.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.carrierCode);
											HeadTmp.respAgent=carrierTok.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.respAgent);
										}
										else{
											HeadTmp.carrierCode=carrierTok.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.carrierCode);
											HeadTmp.respAgent=carrierTok.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.respAgent);
										}
									}

									String str3=stz.nextToken();
									try {
										// Replacing "::" with "+" keeps the omitted piece's
										// position before the ':' split. "1234567:CALL::NAME"
										// becomes "1234567:CALL+NAME", giving transId 1234567,
										// callSign CALL and vesselName NAME.
										String rep = str3.replaceAll("::", "+");
										System.out.println("rep ===>"+rep);
										stz1= new StringTokenizer(rep,":");

										while(stz1.hasMoreTokens()){
											System.out.println("stz1 ===>"+stz1);
											HeadTmp.transId=stz1.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.transId);
											String sam = stz1.nextToken();
											stz3= new StringTokenizer(sam,"+");
											System.out.println("stz3 ==>"+stz3);
											while(stz3.hasMoreTokens()){
												System.out.println("stz3 ===>"+stz3);
												HeadTmp.callSign=stz3.nextToken();
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.callSign);
												HeadTmp.vesselName=stz3.nextToken();
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.vesselName);
												VslName=HeadTmp.vesselName.toString().trim();
											}
											System.out.println(" VslName ==>"+VslName);
										}
									}catch (Exception m) {
										check=false;
										System.out.println("m" + m);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(m));
									}
								}
								else{
									MainFrame.txtArea.setText(HeadTmp.tdtHead);
									// These reads also sit outside any try, so a short TDT here
									// ends the whole read through the outer catch.
									HeadTmp.carriageType=stz.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.carriageType);
									HeadTmp.dischVoyage=stz.nextToken();
									System.out.println("HeadTmp.dischVoyage ====>"+HeadTmp.dischVoyage);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.dischVoyage);

									String str3=stz.nextToken();
									try {
										// Same "::" handling as the "+++" layout. A further ':'
										// piece after the name is read as cntryCode, so
										// "1234567:CALL::NAME:XX" sets cntryCode to XX.
										String rep = str3.replaceAll("::", "+");
										stz1= new StringTokenizer(rep,":");

										while(stz1.hasMoreTokens()){
											HeadTmp.transId=stz1.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.transId);
											String sam = stz1.nextToken();
											stz3= new StringTokenizer(sam,"+");
											while(stz3.hasMoreTokens()){
												HeadTmp.callSign=stz3.nextToken();
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.callSign);
												HeadTmp.vesselName=stz3.nextToken();
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.vesselName);
												VslName=HeadTmp.vesselName.toString().trim();
												System.out.println("VslName *********"+VslName);
											}
											try{
												HeadTmp.cntryCode=stz1.nextToken();
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.cntryCode);
											}catch(Exception eeey){
												check=false;
												System.out.println("eeey" + eeey);
												MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(eeey));
											}
										}
									}catch (Exception m) {
										check=false;
										System.out.println("m" + m);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(m));
									}

									try{
										// The carrier element follows the vessel element in this
										// layout and is read as name, code and agent triples. A
										// count that is not a multiple of three throws into this
										// catch.
										stz1=new StringTokenizer(stz.nextToken(), ":");
										while(stz1.hasMoreTokens()){
											HeadTmp.carrierName=stz1.nextToken();
											MainFrame.txtArea.setText(HeadTmp.carrierName);
											HeadTmp.carrierCode=stz1.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.carrierCode);
											HeadTmp.respAgent=stz1.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.respAgent);
										}
									}catch (Exception m) {
										check=false;
										System.out.println("m" + m);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(m));
									}
								}
							}
							else if(HeadTmp.smdgVersion.toString().trim().equalsIgnoreCase("SMDG20")){

								// The SMDG20 "+++" layout is read exactly like the SMDG15 one,
								// carrier before vessel.
								HeadTmp.tdtHead=htoken;

								if(Gbl_sample.toString().trim().contains("+++")){

									MainFrame.txtArea.setText(HeadTmp.tdtHead);
									// As in SMDG15, these reads are outside a local try, so a
									// short TDT ends the read with false.
									HeadTmp.carriageType=stz.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.carriageType);
									HeadTmp.dischVoyage=stz.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.dischVoyage);

									String carrier=stz.nextToken();
									System.out.println("z ::"+carrier);
									StringTokenizer carrierTok= new StringTokenizer(carrier,":");
									while(carrierTok.hasMoreTokens()){
										if(carrierTok.countTokens() ==3){
											HeadTmp.carrierName=carrierTok.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.carrierName);
											HeadTmp.carrierCode=carrierTok.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.carrierCode);
											HeadTmp.respAgent=carrierTok.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.respAgent);
										}
										else{
											HeadTmp.carrierCode=carrierTok.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.carrierCode);
											HeadTmp.respAgent=carrierTok.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.respAgent);
										}
									}

									String str3=stz.nextToken();
									try {
										String rep = str3.replaceAll("::", "+");
										System.out.println("rep ===>"+rep);
										stz1= new StringTokenizer(rep,":");

										while(stz1.hasMoreTokens()){
											System.out.println("stz1 ===>"+stz1);
											HeadTmp.transId=stz1.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.transId);
											String sam = stz1.nextToken();
											stz3= new StringTokenizer(sam,"+");
											System.out.println("stz3 ==>"+stz3);
											while(stz3.hasMoreTokens()){
												System.out.println("stz3 ===>"+stz3);
												HeadTmp.callSign=stz3.nextToken();
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.callSign);
												HeadTmp.vesselName=stz3.nextToken();
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.vesselName);
												VslName=HeadTmp.vesselName.toString().trim();
											}
											System.out.println(" VslName ==>"+VslName);
										}
									}catch (Exception m) {
										check=false;
										System.out.println("m" + m);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(m));
									}
								}
								else{
									try{
										MainFrame.txtArea.setText(HeadTmp.tdtHead);
										HeadTmp.carriageType=stz.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.carriageType);
										HeadTmp.dischVoyage=stz.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.dischVoyage);
										// Here the third element is the vessel, read as id, call
										// sign and name. The fourth element supplies the carrier
										// code from its first ':' piece. For
										// "TDT+20+123E+1234567:CALL:NAME+ABC:172:20" the vessel
										// name is NAME and carrierCode is ABC.
										stzSMDG20=new StringTokenizer(stz.nextToken(), ":");
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.carrierName);
										String str3=stz.nextToken();
										try {
											stz1=new StringTokenizer(str3, ":");
											HeadTmp.carrierCode=stz1.nextToken();
											MainFrame.txtArea.setText(HeadTmp.carrierCode);
											HeadTmp.transId=stzSMDG20.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.transId);
											HeadTmp.callSign=stzSMDG20.nextToken();
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.callSign);
											HeadTmp.vesselName=stzSMDG20.nextToken();
											System.out.println("HeadTmp.vesselName"+HeadTmp.vesselName);
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"::" + HeadTmp.vesselName);
											VslName=HeadTmp.vesselName.toString().trim();
										}catch (Exception p) {
											check=false;
											System.out.println("p" + p);
											MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
										}
									}catch (Exception p) {
										check=false;
										System.out.println("mhhhh" + p);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
									}
								}
							}
							else{

								try{
									// For any other version, the elements are carriage type,
									// voyage, carrier name, a carrier element whose first piece is
									// the code, and a vessel element. In the vessel element the
									// third ':' piece is skipped and the fourth is the name, so
									// "1234567:CALL:11:NAME" gives NAME.
									HeadTmp.tdtHead=htoken;
									MainFrame.txtArea.setText(HeadTmp.tdtHead);
									HeadTmp.carriageType=stz.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.carriageType);
									HeadTmp.dischVoyage=stz.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.dischVoyage);
									HeadTmp.carrierName=stz.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.carrierName);
									String str3=stz.nextToken();

									try {
										stz1=new StringTokenizer(str3, ":");
										HeadTmp.carrierCode=stz1.nextToken();
										MainFrame.txtArea.setText(HeadTmp.carrierCode);
										stz1=new StringTokenizer(stz.nextToken(), ":");
										HeadTmp.transId=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.transId);
										HeadTmp.callSign=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HeadTmp.callSign);
										stz1.nextToken();
										HeadTmp.vesselName=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"::" + HeadTmp.vesselName);

										VslName=HeadTmp.vesselName.toString().trim();
									}catch (Exception p) {
										check=false;
										System.out.println("p" + p);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
									}

								}catch (Exception p) {
									check=false;
									System.out.println("mhhhh" + p);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
								}
							}
						}//TDT

						// UNT stores the open container at loopcount-1. If no LOC+147 was seen,
						// loopcount is 0 and -1 is passed; ArrayList.add rejects that index, so
						// the catch fires and the trailer counts are not read.
						if(htoken.equalsIgnoreCase("UNT")){
							try{
								// close the last container of the message
								assginVo(loopcount-1);
								// Fresh holders after storing, so segments that follow UNT start a
								// clean container.
								BodyTmp=new BodyVo();
								DanTmp=new DangVo();

								TailTmp.untCode=htoken;

								MainFrame.txtArea.setText(TailTmp.untCode);
								MainFrame.txtArea.setLineWrap(true);

								TailTmp.noOfSegment=stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + TailTmp.noOfSegment);
								TailTmp.tailCode1=stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + TailTmp.tailCode1);

							}catch(Exception p){
								check=false;
								System.out.println("unt" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//UNT

						if(htoken.equalsIgnoreCase("UNZ")){
							try
							{
								TailTmp.unzCode=htoken;

								MainFrame.txtArea.setText(TailTmp.unzCode);
								MainFrame.txtArea.setLineWrap(true);

								TailTmp.noOfMsgs=stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + TailTmp.noOfMsgs);
								TailTmp.tailCode2=stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + TailTmp.tailCode2);
							}catch(Exception p){
								check=false;
								System.out.println("unz" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//UNZ

						if(htoken.equalsIgnoreCase("MEA")){
							try
							{
								// Each MEA adds one entry per list, but assginVo keeps only the
								// first. A second MEA in the same container is echoed and then
								// dropped.
								BodyTmp.MeasureCode.add(htoken);

								MainFrame.txtArea.setText(BodyTmp.MeasureCode.toString());
								MainFrame.txtArea.setLineWrap(true);

								// The first element is the measure qualifier, stored in WT.
								String WT=stz.nextToken();
								BodyTmp.WT.add(WT);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + WT);
								String dummywtunit=stz.nextToken();

								// skip an element that does not start with the weight unit
								if((!dummywtunit.toString().trim().startsWith("K")) && (!dummywtunit.toString().trim().startsWith("k")) && (!dummywtunit.toString().trim().startsWith("L")) && (!dummywtunit.toString().trim().startsWith("l")))
									dummywtunit=stz.nextToken();

								// Unit and value are read in pairs. For "MEA+WT+G+KGM:22000", "G"
								// is skipped by the check above, MeasurementUnit gets KGM and
								// MeasurementValue gets 22000, the weight that assginTOClient
								// uses.
								stz1= new StringTokenizer(dummywtunit,":");

								while(stz1.hasMoreTokens()){
									BodyTmp.MeasurementUnit.add(stz1.nextToken());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.MeasurementUnit.toString());
									BodyTmp.MeasurementValue.add(stz1.nextToken());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.MeasurementValue.toString());
								}
							}catch(Exception p){
								check=false;
								System.out.println("fdfm" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//MEA

						if(htoken.equalsIgnoreCase("EQD")){
							try
							{
								BodyTmp.EqpID.add(htoken);
								MainFrame.txtArea.setText(BodyTmp.EqpID.toString());
								MainFrame.txtArea.setLineWrap(true);

								// The element count after the tag selects the layout. "EQD+CN+ABCU
								// 1234567+22G1+++5" leaves CN, "ABCU 1234567", 22G1 and 5, which
								// is four elements, because the tokenizer drops the empty ones.
								if(stz.countTokens()==4)
								{
									String oh=stz.nextToken();
									BodyTmp.EqipCode.add(oh);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.EqipCode.toString());
									oldVAl=stz.nextToken();
									if(oldVAl != null && oldVAl.trim().length() > 0)
									{
										// Spaces are removed from the container number, so "ABCU
										// 1234567" is stored as "ABCU1234567".
										newVal=oldVAl.replace(" ", "");
									}
									BodyTmp.ContaineridentNumber.add(newVal);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.ContaineridentNumber.toString());
									// DanTmp takes the container number and stowage position here,
									// so LOC+147 must come before EQD. With no position yet,
									// get(0) throws, and the catch leaves the type and indicator
									// unread.
									DanTmp.containerId.add(BodyTmp.ContaineridentNumber.get(0).toString());
									DanTmp.stowno.add(BodyTmp.LocationIdentiy.get(0).toString());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.containerId.toString());
									// The ISO type is uppercased before the dictionary check. It
									// is stored even when it is not in the dictionary.
									String ISO=stz.nextToken().toUpperCase();
									BodyTmp.EqpIdentNumber.add(ISO);
									// ISO code not in the dictionary
									if(htISO!=null && htISO.size()>0)
									{
										if(!htISO.containsKey(ISO))
										{
											ht_invalidISO.put(ISO, ISO);
										}
									}
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.EqpIdentNumber.toString());
									BodyTmp.IncidatorCode.add(stz.nextToken());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.IncidatorCode.toString());
								}
								else if( stz.countTokens()==5 )
								{
									BodyTmp.EqipCode.add(stz.nextToken());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.EqipCode.toString());
									oldVAl=stz.nextToken();
									if(oldVAl != null && oldVAl.trim().length() > 0)
									{
										newVal=oldVAl.replace(" ", "");
									}

									BodyTmp.ContaineridentNumber.add(newVal);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.ContaineridentNumber.toString());
									DanTmp.containerId.add(BodyTmp.ContaineridentNumber.get(0).toString());
									DanTmp.stowno.add(BodyTmp.LocationIdentiy.get(0).toString());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.containerId.toString());
									String ISO=stz.nextToken().toUpperCase();
									BodyTmp.EqpIdentNumber.add(ISO);

									if(htISO!=null &&  htISO.size()>0)
									{
										if(!htISO.containsKey(ISO))
										{
											ht_invalidISO.put(ISO, ISO);
										}
									}
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.EqpIdentNumber.toString());
									stz.nextToken();	// skip one element before the indicator
									BodyTmp.IncidatorCode.add(stz.nextToken());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.IncidatorCode.toString());

								}
								else
								{
									// Any other count is read as code, type and indicator, with no
									// container number. The number is stored as "-1", which
									// assginTOClient turns into a break bulk row instead of an HSD
									// row.
									BodyTmp.EqipCode.add(stz.nextToken());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.EqipCode.toString());
									BodyTmp.ContaineridentNumber.add("-1");
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.ContaineridentNumber.toString());
									DanTmp.containerId.add(BodyTmp.ContaineridentNumber.get(0).toString());
									DanTmp.stowno.add(BodyTmp.LocationIdentiy.get(0).toString());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.containerId.toString());
									String ISO=stz.nextToken().toUpperCase();
									BodyTmp.EqpIdentNumber.add(ISO);
									if(htISO!=null   && htISO.size()>0)
									{
										if(!htISO.containsKey(ISO))
										{
											ht_invalidISO.put(ISO, ISO);
										}
									}
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.EqpIdentNumber.toString());
									BodyTmp.IncidatorCode.add(stz.nextToken());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.IncidatorCode.toString());
								}

							}catch(Exception p){
								check=false;
								System.out.println("mffd0" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//EQD

						if(htoken.equalsIgnoreCase("EQA")){
							try
							{
								// EQA adds the tag, a qualifier and an equipment id to three
								// lists. Only each list's first entry survives assginVo.
								BodyTmp.eqabool.add(htoken);

								MainFrame.txtArea.setText(BodyTmp.eqabool.toString());
								MainFrame.txtArea.setLineWrap(true);

								BodyTmp.equQua.add(stz.nextToken());
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.equQua.toString());

								BodyTmp.equipId.add(stz.nextToken());
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.equipId.toString());

							}catch(Exception p){
								check=false;
								System.out.println("eqa" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//EQA

						if(htoken.equalsIgnoreCase("NAD")){
							try
							{
								BodyTmp.nadBool.add(htoken);

								MainFrame.txtArea.setText(BodyTmp.nadBool.toString());
								MainFrame.txtArea.setLineWrap(true);
								// For "NAD+CA+ABC:172:20", PartyQualifier gets CA, the operator
								// ABC is checked and stored, QualifierCode gets 172 and AgencyCode
								// gets 20.
								BodyTmp.PartyQualifier.add(stz.nextToken());
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.PartyQualifier.toString());

								String tokCo= stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + tokCo);
								// The element needs at least two ':' characters. With only one,
								// the second indexOf gives -1, substring throws, and the catch
								// marks check false with the qualifier and operator already
								// stored.
								int insid=tokCo.indexOf(":");
								// The operator is uppercased before the dictionary check, and it
								// is stored whether or not the dictionary knows it.
								String First=tokCo.substring(0,insid).toUpperCase();

								// operator not in the dictionary
								if(htOPR!=null && htOPR.size()>0)
								{
									if(!htOPR.containsKey(First))
									{
										ht_invalidOpr.put(First, First);
									}
								}

								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" +First );
								BodyTmp.PartyIdentification.add(First);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.PartyIdentification);
								String sec=tokCo.substring(insid+1);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + sec);
								int insid1=sec.indexOf(":");
								String SECO=sec.substring(0,insid1);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" +SECO);
								BodyTmp.QualifierCode.add(SECO);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + BodyTmp.QualifierCode.toString());
								String thr=sec.substring(insid1);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + thr);
								int len1=thr.length();
								String THIR=thr.substring(1,len1);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" +THIR );

								BodyTmp.AgencyCode.add(THIR);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.AgencyCode.toString());

							}catch(Exception p){
								check=false;
								System.out.println("nad" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//NAD

						if(htoken.equalsIgnoreCase("DGS")){
							try
							{
								// Adding "DGS" to dgBool is what marks the container as dangerous
								// in assginVo. Every dgBool entry therefore stands for one DGS
								// segment.
								BodyTmp.dgBool.add(htoken);

								MainFrame.txtArea.setText(BodyTmp.dgBool.toString());
								MainFrame.txtArea.setLineWrap(true);

								// Element order read here: regulation, hazard class with optional
								// page, UN number, flash point with unit or a single EMS or
								// packing group, then an optional EMS or MFAG. For
								// "DGS+IMD+3.1:1234+1993+23:CEL+II", this gives IMD, class 3.1,
								// page 1234, UN 1993, flash point 23 CEL and packing group II.
								DanTmp.dgRegu.add(stz.nextToken());
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.dgRegu.toString());
								String HarzCode=stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HarzCode);
								try
								{
									stz1= new StringTokenizer(HarzCode,":");
									int counts=stz1.countTokens();
									// More than one ':' piece means class and page number. Pieces
									// are read in pairs, so an odd count above one throws into the
									// catch below.
									if(counts>1)
									{
										while(stz1.hasMoreTokens()){
											DanTmp.harzCode.add(stz1.nextToken());
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + DanTmp.harzCode.toString());
											DanTmp.harzPgNo.add(stz1.nextToken());
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + HarzCode.toString());
										}
									}
									else
									{
										// "3:" tokenizes to one piece, so the trailing colon is
										// stripped here. That gives harzCode "3" with a blank page
										// number.
										if(HarzCode.endsWith(":"))
										{
											HarzCode=HarzCode.substring(0, HarzCode.length()-1);
										}
										DanTmp.harzCode.add(HarzCode);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.harzCode.toString());
										DanTmp.harzPgNo.add(" ");
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.harzPgNo.toString());
									}
								}
								catch(Exception ee)
								{
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"\n" + ee);
								}
								try{
									// The UN number is read only if an element remains. Without
									// it, undg stays one entry short, and assginVo then fills ""
									// through chkNull_DG.
									if(stz.hasMoreTokens()){
										DanTmp.undg.add(stz.nextToken());
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.undg.toString());
									}
								}catch(Exception eeer){
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + eeer);
								}

								try{
									// A DGS that ends after the UN number throws here. The catch
									// keeps the entries already added and goes on to the padding
									// below.
									String shippment=stz.nextToken();

									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + shippment);
									try{
										stz1= new StringTokenizer(shippment,":");
										int counts=stz1.countTokens();
										if(counts>1)
										{
											while(stz1.hasMoreTokens()){
												DanTmp.flashPoint.add(stz1.nextToken());
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.flashPoint.toString());
												DanTmp.meaUnit.add(stz1.nextToken());
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.meaUnit.toString());
											}

											// The number of entries added to packGroup, ems and
											// mfag per DGS differs by branch. assginVo reads them
											// by DGS position. The element after the flash point is
											// the packing group, or EMS when it contains '-'.
											String packing=stz.hasMoreTokens() ? stz.nextToken() : "";
											if(new StringTokenizer(packing,"-").countTokens()>1)
											{
												DanTmp.ems.add(packing);
												DanTmp.packGroup.add("");
											}
											else
											{
												DanTmp.packGroup.add(packing);
											}
										}
										else
										{
											// no flash point: the element is either an EMS (with '-') or a packing group
											DanTmp.flashPoint.add(" ");
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.flashPoint.toString());
											DanTmp.meaUnit.add(" ");
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.meaUnit.toString());
											try
											{
												stz1= new StringTokenizer(shippment,"-");
												int counts1=stz1.countTokens();
												if(counts1>1)
												{
													DanTmp.ems.add(shippment);
													MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.ems.toString());
												}
												else
												{
													DanTmp.packGroup.add(shippment);
													MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.packGroup.toString());
												}
											}
											catch (Exception eeee) {
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"\n" + eeee);
											}
										}

									}
									catch(Exception y){
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"\n" + y);
									}

								}
								catch(Exception as){
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"\n" + as);
								}

								try{
									// A remaining element containing '-' is stored as EMS.
									// Otherwise it is stored as MFAG, and the element after it is
									// taken as EMS.
									if(stz.hasMoreTokens()){
										String shippments=stz.nextToken();

										try{
											stz1= new StringTokenizer(shippments,"-");
											int counts=stz1.countTokens();
											if(counts>1)
											{
												DanTmp.ems.add(shippments);
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.ems.toString());
											}
											else
											{
												DanTmp.mfag.add(shippments);
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.mfag.toString());
												DanTmp.ems.add(stz.nextToken());
												MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.ems.toString());
											}
											DanTmp.ems.add(stz.nextToken());
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.ems.toString());
										}
										catch(Exception h){
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"\n" + h);
										}
									}
								}
								catch(Exception asp){
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"\n" + asp);
								}

								// The hazard id and DGLM lists get one blank per DGS, so they hold
								// one entry per DGS. chkNull_DG in assginVo turns these blanks
								// into "".
								DanTmp.haidLower.add(" ");
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.haidLower.toString());

								DanTmp.haidUpper.add(" ");
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.haidUpper.toString());

								DanTmp.dglm1.add(" ");
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.dglm1.toString());
								DanTmp.dglm2.add(" ");
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.dglm2.toString());
								DanTmp.dglm3.add(" ");
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.dglm3.toString());

							}catch(Exception p){
								check=false;
								System.out.println("dgs" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//DGS

						if(htoken.equalsIgnoreCase("GDS")){
							try
							{
								// GDS is handled in its own nested try. Most failures here write
								// to the text area without clearing check.
								BodyTmp.gdBool.add(htoken);
								try{
									// For "GDS+A:B:C+N", gdItem gets A, gdCom B, gdQuali C and
									// gdNatur N. Without a second ':', gdCom takes everything
									// after the first ':' and gdQuali is a blank. An element with
									// no ':' at all throws at the first substring.
									String tokCo= stz.nextToken();
									int insid=tokCo.indexOf(":");
									String First=tokCo.substring(0,insid);
									MainFrame.txtArea.setLineWrap(true);
									First.length();
									BodyTmp.gdItem.add(First);
									MainFrame.txtArea.setText(BodyTmp.gdItem.toString());
									String sec=tokCo.substring(insid+1);
									int insid1=sec.indexOf(":");
									if(insid1>0){
										String SECO=sec.substring(0,insid1);
										BodyTmp.gdCom.add(SECO);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.gdCom.toString());
										String thr=sec.substring(insid1);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + thr.toString());
										int len1=thr.length();
										String THIR=thr.substring(1,len1);
										BodyTmp.gdQuali.add(THIR);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" +BodyTmp.gdQuali.toString() );
									}else{
										BodyTmp.gdCom.add(sec);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.gdCom.toString());
										BodyTmp.gdQuali.add(" ");
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" +BodyTmp.gdQuali.toString() );
									}
									try{
										BodyTmp.gdNatur.add(stz.nextToken());
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" +BodyTmp.gdNatur.toString() );

									}catch(Exception we){
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"\n" + we);
									}

								}catch(Exception eep){
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"\n" + eep);
								}

							}catch(Exception p){
								check=false;
								System.out.println("dgs" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//GDS

						if(htoken.equalsIgnoreCase("FTX")){
							try
							{
								BodyTmp.ftxBool.add(htoken);

								MainFrame.txtArea.setText(BodyTmp.ftxBool.toString());
								MainFrame.txtArea.setLineWrap(true);

								// The first element is the text qualifier, stored in ftxTxt.
								// assginVo keeps only the container's first one.
								BodyTmp.ftxTxt.add(stz.nextToken());
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.ftxTxt.toString());

								String FreeTxt=stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + FreeTxt);
								try{
									// A ':' element "A:B:C" puts B into DanTmp.freeTxt. The third
									// piece then marks DanTmp.ftxBool with "FTX", copies the
									// container's first ftxTxt into txtsubQua and stores C as
									// netWeight. With only "A:B", freeTxt gets B and the other DG
									// lists get nothing.
									stz1= new StringTokenizer(FreeTxt,":");
									String getBPE=stz1.nextToken();
									if(stz1.hasMoreTokens()){
										DanTmp.freeTxt.add(stz1.nextToken());
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.freeTxt.toString());

										if(stz1.hasMoreTokens()){
											DanTmp.ftxBool.add(htoken);
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.ftxBool.toString());

											DanTmp.txtsubQua.add(BodyTmp.ftxTxt.get(0).toString());
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.txtsubQua.toString());
											DanTmp.netWeight.add(stz1.nextToken());
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.netWeight.toString());
										}
									}
									else
									{
										// A plain element without ':' is general remark text and
										// goes to ftxDesc.
										BodyTmp.ftxDesc.add(FreeTxt);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.ftxDesc.toString());

										// keep the DG lists aligned with empty entries
										DanTmp.txtsubQua.add("");
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.txtsubQua.toString());
										DanTmp.netWeight.add("");
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.netWeight.toString());
										DanTmp.freeTxt.add("");
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + DanTmp.freeTxt.toString());
									}
								}catch(Exception eh){
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"\n" + eh);
								}

							}
							catch(Exception p){
								check=false;
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//FTX

						if(htoken.equalsIgnoreCase("DIM")){
							try
							{
								// The qualifier selects which dimension list receives the value.
								// Any qualifier not listed below is ignored without error.
								String Dim=stz.nextToken();

								if(Dim.equalsIgnoreCase("9")){// over height
									BodyTmp.dimOog.add("9");
									MainFrame.txtArea.setText(BodyTmp.dimOog.toString());
									MainFrame.txtArea.setLineWrap(true);
									// The value stored is the last ':' piece present. Empty pieces
									// are dropped, so "CMT::25" and "CMT:0:0:25" both give a
									// height of 25.
									stz1= new StringTokenizer(stz.nextToken(),":");
									while(stz1.hasMoreTokens()){
										BodyTmp.dim1Code.add(stz1.nextToken());
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.dim1Code.toString());
										String l1=stz1.nextToken();
										String w1 = "";
										String h1 = "";

										while(stz1.hasMoreTokens()){
											w1 = stz1.nextToken();
										}
										while(stz1.hasMoreTokens()){
											h1 = stz1.nextToken();
										}
										if(h1!=null&&h1.toString().trim().length()!=0){
											BodyTmp.Height.add(h1);
										}else if(w1!=null&&w1.toString().trim().length()!=0){
											BodyTmp.Height.add(w1);
										}else{
											BodyTmp.Height.add(l1);
										}
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.Height.toString());
									}
								}

								else if(Dim.equalsIgnoreCase("8")){// over width, left side
									BodyTmp.dim8Indx.add("8");
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.dim8Indx.toString());
									// Same last-piece rule: "CMT:15" and "CMT:0:15" both put 15
									// into wightLeft.
									stz1= new StringTokenizer(stz.nextToken(),":");
									while(stz1.hasMoreTokens()){
										String dim8Head=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + dim8Head);
										String l1=stz1.nextToken();
										String w1 = "";

										while(stz1.hasMoreTokens()){
											w1 = stz1.nextToken();
										}
										while(stz1.hasMoreTokens()){
											stz1.nextToken();
										}

										if(w1!=null&&w1.toString().trim().length()!=0){
											BodyTmp.wightLeft.add(w1);
										}else{
											BodyTmp.wightLeft.add(l1);
										}

										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.wightLeft.toString());
									}
								}
								else if(Dim.equalsIgnoreCase("7")){// over width, right side
									BodyTmp.dim7Indx.add("7");
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.dim7Indx.toString());
									// Same last-piece rule for weightRgt: "CMT:0:15" gives 15.
									stz1= new StringTokenizer(stz.nextToken(),":");
									while(stz1.hasMoreTokens()){
										String dim7Head=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + dim7Head);
										String l1=stz1.nextToken();
										String w1 = "";
										while(stz1.hasMoreTokens()){
											w1 = stz1.nextToken();
										}

										while(stz1.hasMoreTokens()){
											stz1.nextToken();
										}

										if(w1!=null&&w1.toString().trim().length()!=0){
											BodyTmp.weightRgt.add(w1);
										}else{
											BodyTmp.weightRgt.add(l1);
										}

										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.weightRgt.toString());
									}
								}
								else if(Dim.equalsIgnoreCase("6")){
									BodyTmp.dim6Indx.add("6");
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.dim6Indx.toString());
									// Only the second ':' piece is stored, so "CMT:30" puts 30
									// into lengthBck. A value with no second piece throws into the
									// catch.
									stz1= new StringTokenizer(stz.nextToken(),":");
									if(stz1.hasMoreTokens()){
										String dim6Head=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + dim6Head);
										BodyTmp.lengthBck.add(stz1.nextToken());
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.lengthBck);
									}
								}
								else if(Dim.equalsIgnoreCase("5")){
									BodyTmp.dim5Indx.add("5");
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.dim5Indx.toString());
									// Only the second ':' piece is stored, so "CMT:30" puts 30
									// into lengthFnt.
									stz1= new StringTokenizer(stz.nextToken(),":");
									if(stz1.hasMoreTokens()){
										String dim5Head=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + dim5Head);
										BodyTmp.lengthFnt.add(stz1.nextToken());
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.lengthFnt.toString());
									}
								}
								else if(Dim.equalsIgnoreCase("1")){

									BodyTmp.dim5Indx.add("1");
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.dim5Indx.toString());
									// Reads unit, then three values. "CMT:20:30:40" puts 40 into
									// Height, 20 into wightLeft and 30 into weightRgt. Fewer than
									// four pieces throws into the catch with nothing stored.
									stz1= new StringTokenizer(stz.nextToken(),":");
									if(stz1.hasMoreTokens()){
										// unit, length, width and height
										String dim1Head=stz1.nextToken();
										String dimL=stz1.nextToken();
										String dimW=stz1.nextToken();
										String dimH=stz1.nextToken();
										BodyTmp.Height.add(dimH);
										BodyTmp.wightLeft.add(dimL);
										BodyTmp.weightRgt.add(dimW);
									}
								}

							}catch(Exception p){
								check=false;
								System.out.println("dtm" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//DIM

						if(htoken.equalsIgnoreCase("LOC")){
							try
							{
								String Loc1=stz.nextToken();

								// Qualifier 5 fills the header's originPort with the whole
								// element, ':' pieces included. assginTOClient cuts it at the
								// first ':' for DEPPORT.
								if(Loc1.equalsIgnoreCase("5")){
									HeadTmp.loc1Head1=htoken;
									MainFrame.txtArea.setText(HeadTmp.loc1Head1);
									MainFrame.txtArea.setLineWrap(true);
									HeadTmp.loc1head2=Loc1;
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.loc1head2);
									HeadTmp.originPort=stz.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.originPort);

								}else if(Loc1.equalsIgnoreCase("61")){
									// Qualifier 61 fills the header's dischPort, again keeping the
									// whole element.
									HeadTmp.loc2Head1=htoken;
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.loc2Head1);
									HeadTmp.loc2head2=Loc1;
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.loc2head2);
									HeadTmp.dischPort=stz.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.dischPort);

								}else if(Loc1.equalsIgnoreCase("147")){
									// a new stowage position starts a new container: store the previous one
									if(loopcount>=1){
										assginVo(loopcount-1);
										BodyTmp=new BodyVo();
										DanTmp=new DangVo();
									}
									// Incremented after storing, so the container started here is
									// stored later at this new loopcount minus one.
									loopcount++;
									BodyTmp.StowageBool.add("1");
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.StowageBool.toString());
									stz1= new StringTokenizer(stz.nextToken(),":");
									// Every ':' piece is appended, but assginVo keeps only the
									// first. "0120482::5" therefore stores 0120482 as the stowage
									// position.
									while(stz1.hasMoreTokens()){
										BodyTmp.LocationIdentiy.add(stz1.nextToken());
										MainFrame.txtArea.setText(BodyTmp.LocationIdentiy.toString());

										if(BodyTmp.LocationIdentiy.get(0).toString().trim().equalsIgnoreCase("0360186"))
										{
											BodyTmp.ResAgent.add(stz1.nextToken());
										}

										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.ResAgent.toString());
									}
								}
								else if(Loc1.equalsIgnoreCase("6")){
									BodyTmp.locHead1.add(htoken);
									MainFrame.txtArea.setText(BodyTmp.locHead1.toString());
									BodyTmp.locHead2.add(Loc1);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.locHead2.toString());
									// The port code is uppercased and cut at the first ':', so
									// "abcde:139:6" becomes "ABCDE". When a non-empty htPort lacks
									// the code, it goes into ht_invalidPort; the code is stored
									// either way.
									String spol=stz.nextToken().toUpperCase().trim();
									if(spol.indexOf(":")==-1)
									{
										BodyTmp.PortOfLoad.add(spol);

										// port not in the dictionary
										if(htPort!=null && htPort.size()>0)
										{
											if(!htPort.containsKey(spol))
											{
												ht_invalidPort.put(spol, spol);
											}
										}
									}
									else
									{
										StringTokenizer st=new StringTokenizer(spol,":");
										if(st!=null&&st.hasMoreElements())
										{
											spol=st.nextToken().toUpperCase().trim();
											if(htPort!=null && htPort.size()>0)
											{
												if(!htPort.containsKey(spol))
												{
													ht_invalidPort.put(spol, spol);
												}
											}
											BodyTmp.PortOfLoad.add(spol);
										}
									}

									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.PortOfLoad.toString());

								}

								else if(Loc1.equalsIgnoreCase("9")){
									// Qualifier 9 is handled exactly like 6 and also fills
									// PortOfLoad. A container carrying both keeps whichever came
									// first.
									BodyTmp.locHead1.add(htoken);
									MainFrame.txtArea.setText(BodyTmp.locHead1.toString());
									BodyTmp.locHead2.add(Loc1);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.locHead2.toString());
									String spol=stz.nextToken().toUpperCase().trim();
									if(spol.indexOf(":")==-1)
									{
										BodyTmp.PortOfLoad.add(spol);

										if(htPort!=null && htPort.size()>0)
										{
											if(!htPort.containsKey(spol))
											{
												ht_invalidPort.put(spol, spol);
											}
										}
									}
									else
									{
										StringTokenizer st=new StringTokenizer(spol,":");
										if(st!=null&&st.hasMoreElements())
										{
											spol=st.nextToken().toUpperCase().trim();
											if(htPort!=null && htPort.size()>0)
											{
												if(!htPort.containsKey(spol))
												{
													ht_invalidPort.put(spol, spol);
												}
											}

											BodyTmp.PortOfLoad.add(spol);
										}
									}
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.PortOfLoad.toString());

								}

								else if(Loc1.equalsIgnoreCase("11")){
									// Qualifier 11 fills PortOfDischarge with the same
									// uppercasing, ':' cut and dictionary check used for the load
									// port.
									BodyTmp.loc2Head1.add(htoken);
									MainFrame.txtArea.setText(BodyTmp.loc2Head1.toString());
									BodyTmp.loc2Head2.add(Loc1);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.loc2Head2.toString());
									String spod=stz.nextToken().toUpperCase().trim();
									if(spod.indexOf(":")==-1)
									{
										BodyTmp.PortOfDischarge.add(spod);

										if(htPort!=null && htPort.size()>0)
										{
											if(!htPort.containsKey(spod))
											{
												ht_invalidPort.put(spod, spod);
											}
										}
									}
									else
									{
										StringTokenizer st=new StringTokenizer(spod,":");
										if(st!=null&&st.hasMoreElements())
										{
											spod=st.nextToken().toUpperCase().trim();
											if(htPort!=null && htPort.size()>0)
											{
												if(!htPort.containsKey(spod))
												{
													ht_invalidPort.put(spod, spod);
												}
											}
											BodyTmp.PortOfDischarge.add(spod);
										}
									}
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.PortOfDischarge.toString());

								}

								else if(Loc1.equalsIgnoreCase("12")){
									// Qualifier 12 is handled exactly like 11, so the first of the
									// two in a container wins.
									BodyTmp.loc2Head1.add(htoken);
									MainFrame.txtArea.setText(BodyTmp.loc2Head1.toString());
									BodyTmp.loc2Head2.add(Loc1);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.loc2Head2.toString());
									String spod=stz.nextToken().toUpperCase().trim();
									if(spod.indexOf(":")==-1)
									{
										BodyTmp.PortOfDischarge.add(spod);

										if(htPort!=null && htPort.size()>0)
										{
											if(!htPort.containsKey(spod))
											{
												ht_invalidPort.put(spod, spod);
											}
										}
									}
									else
									{
										StringTokenizer st=new StringTokenizer(spod,":");
										if(st!=null&&st.hasMoreElements())
										{
											spod=st.nextToken().toUpperCase().trim();
											if(htPort!=null && htPort.size()>0)
											{
												if(!htPort.containsKey(spod))
												{
													ht_invalidPort.put(spod, spod);
												}
											}

											BodyTmp.PortOfDischarge.add(spod);
										}
									}
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.PortOfDischarge.toString());

								}
								else if(Loc1.equalsIgnoreCase("83")){
									BodyTmp.loc3Head1.add(htoken);
									MainFrame.txtArea.setText(BodyTmp.loc3Head1.toString());
									BodyTmp.loc3Head2.add(Loc1);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.loc3Head2.toString());
									// The delivery port is only cut at the first ':'. Unlike the
									// load and discharge ports, it is neither uppercased nor
									// checked against htPort.
									String sfd=stz.nextToken();
									if(sfd.indexOf(":")==-1)
									{
										BodyTmp.PortOfDelDischarge.add(sfd);
									}
									else
									{
										StringTokenizer st=new StringTokenizer(sfd,":");
										if(st!=null&&st.hasMoreElements())
										{
											BodyTmp.PortOfDelDischarge.add(st.nextToken());
										}
									}
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.PortOfDelDischarge.toString());

								}

							}
							catch(Exception p){
								check=false;
								System.out.println(	"loc ======>"+p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//LOC

						if(htoken.equalsIgnoreCase("RFF")){
							try
							{
								// Each ':' piece is tested as a qualifier. VON takes the next
								// piece as the header's loading voyage, used as IMPVOY.
								// "RFF+BM:123" stores RFF, BM and 123 for the container. Any other
								// piece is skipped and the following piece is tested in turn.
								stz1= new StringTokenizer(stz.nextToken(),":");
								while(stz1.hasMoreTokens()){

									String NxtToke=stz1.nextToken();
									MainFrame.txtArea.setText(NxtToke);
									MainFrame.txtArea.setLineWrap(true);
									if(NxtToke.equalsIgnoreCase("VON")){
										HeadTmp.refNo=htoken;
										MainFrame.txtArea.setText(HeadTmp.refNo +"+"+NxtToke);
										HeadTmp.loadingVoy=stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + HeadTmp.loadingVoy);

									}else if(NxtToke.equalsIgnoreCase("BM")){
										BodyTmp.RefName.add(htoken);
										MainFrame.txtArea.setText(BodyTmp.RefName.toString());
										BodyTmp.RefCode.add(NxtToke);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.RefCode.toString());
										BodyTmp.ReferenceNumber.add(stz1.nextToken());
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + BodyTmp.ReferenceNumber.toString());
									}
								}
							}
							catch(Exception p){
								check=false;
								System.out.println("rff" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//RFF

						if(htoken.equalsIgnoreCase("TMP")){
							try
							{
								// Adding "TMP" to Reef is what later makes assginTOClient set bRfr
								// for the container.
								BodyTmp.Reef.add(htoken);

								MainFrame.txtArea.setText(BodyTmp.Reef.toString());
								MainFrame.txtArea.setLineWrap(true);

								BodyTmp.tempQuali.add(stz.nextToken());
								MainFrame.txtArea.setText(BodyTmp.tempQuali.toString());

								// Set point and unit are read in pairs. "TMP+2+-18:CEL" gives
								// tempQuali 2, setTemp -18 and tempMeasu CEL.
								stz1= new StringTokenizer(stz.nextToken(),":");

								while(stz1.hasMoreTokens()){
									BodyTmp.setTemp.add(stz1.nextToken());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + BodyTmp.setTemp.toString());
									BodyTmp.tempMeasu.add(stz1.nextToken());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+":" + BodyTmp.tempMeasu.toString());
								}
							}
							catch(Exception p){
								check=false;
								System.out.println("tmp" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//TMP

						if(htoken.equalsIgnoreCase("RNG")){
							try
							{
								BodyTmp.rngbool.add(htoken);

								MainFrame.txtArea.setText(BodyTmp.rngbool.toString());
								MainFrame.txtArea.setLineWrap(true);

								// Missing parts are filled with "", so every RNG adds exactly one
								// entry to each range list. "RNG+5+CEL:-20" gives unit CEL,
								// minimum -20 and an empty maximum.
								BodyTmp.rngType.add(stz.nextToken());
								MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.rngType.toString());
								// unit : minimum : maximum
								StringTokenizer str=new StringTokenizer(stz.nextToken(),":");
								if(str.hasMoreTokens())
								{
									BodyTmp.rngMeaUnit.add(str.nextToken());
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.rngMeaUnit.toString());
									if(str.hasMoreTokens())
									{
										BodyTmp.meaMinTemp.add(str.nextToken());
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.meaMinTemp.toString());
										if(str.hasMoreTokens())
										{
											BodyTmp.meaMaxTemp.add(str.nextToken());
											MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.meaMaxTemp.toString());
										}
										else
										{
											BodyTmp.meaMaxTemp.add("");
										}
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.meaMaxTemp.toString());
									}
									else
									{
										BodyTmp.meaMinTemp.add("");
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.meaMinTemp.toString());
										BodyTmp.meaMaxTemp.add("");
										MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.meaMaxTemp.toString());
									}
								}
								else
								{
									BodyTmp.rngMeaUnit.add("");
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.rngMeaUnit.toString());
									BodyTmp.meaMinTemp.add("");
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.meaMinTemp.toString());
									BodyTmp.meaMaxTemp.add("");
									MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"+" + BodyTmp.meaMaxTemp.toString());
								}
							}
							catch(Exception p){
								check=false;
								System.out.println("rng" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n"+ String.valueOf(p));
							}
						}//RNG

					}
				}
			}//while

			MainFrame.txtArea.getAutoscrolls();

			// Runs only when the loop finishes without escaping, so an aborted read leaves the
			// previous call's results replaced by empty ones and nothing more.
			assginTOClient();

		}catch(Exception k){

			red=false;
			check=false;
			k.printStackTrace();
			System.out.println("Exception Raised EDIReadings " + k);

			// StringTokenizer.nextToken throws NoSuchElementException without a message, so its
			// text is just the class name. This branch catches element shortages that escape every
			// tag-level try, such as a short TDT.
			if(String.valueOf(k).equals("java.util.NoSuchElementException".toString().trim()))
			{
				MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"\n"+ "The Elements in Bapile are InValid");
			}
			else if(String.valueOf(k.getMessage()).equals("[Microsoft][ODBC Microsoft Access Driver]COUNT field incorrect"))
			{
				MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"\n"+ "The Count in Bapile are InValid");
			}
			else
			{
				MainFrame.txtArea.setText(MainFrame.txtArea.getText()+"\n"+ "The Elements are InValid");
			}
		}
		finally
		{
			// The reader is closed whether or not parsing succeeded. A failure to close is only
			// printed and does not change the result.
			if(fr!=null)
			{
				try{ fr.close(); }catch(Exception ce){ System.out.println(ce); }
			}
		}
		return red;
	}

	/**
	 * Turns the accumulated container lists into results. For each container index it builds an
	 * OnBoardVO for HTLOAD, adds a VGM row when VGMTmp has ids, and then writes either a 51-column
	 * HSD row or a 13-item break bulk row. Every per-container step has its own try, so one bad
	 * container loses only the fields after its failure and the loop continues.
	 */
	@SuppressWarnings("unchecked")
	private  void assginTOClient()
	{
		try{

			HSDFinal=new ArrayList();
			VGMDetails vgmvo=new VGMDetails();
			HSDVO HSD=new HSDVO();
			ArrayList VGMAL=new ArrayList();
			ArrayList HSDLocal=new ArrayList();
			ArrayList ArrayNew=new ArrayList();
			OnBoardVO obvo=new OnBoardVO();
			//Header HSD
			String VSL = "";
			String IMPVOY = "";
			String EXPVOY = "";
			String OPER1 = "";
			String POD = "";
			String POL = "";
			String POS = "";
			String TYPE = "";
			String FE = "";
			String GWK = "";
			String PFIX = "";
			String IDNO = "";
			String DGCL = "";
			String UNNO = "";
			String IMDGS = "";
			String TSET = "";
			String TMIN = "";
			String TMAX = "";
			String COMMOD = "";
			String OH = "";
			String OWL = "";
			String OWR = "";
			String OL = "";
			String OLA = "";
			String UCL = "";
			String UCW = "";
			String UCH = "";
			String REMARK = "";
			String CSPEC = "";
			String LOST = "";
			String TEUHC = "";
			String HC = "";
			String OPER2 = "";
			String LENGTH =  "";
			String IS45 = "";
			String REEFP = "";
			String DEPPORT = "";
			String TEU = "";
			String DGTEU = "";
			String IS_20 = "";
			String IS_40 = "";
			String WT_t= "";
			String VOY_DIR = "";
			String VSLOPER = "";
			String COMB_INFO="";
			String IS_DG="";
			String IS_DRY="";
			String IS_FULL="";
			String IS_EMPTY="";
			String PL_LOST="0";
			String CALC_LOST="0";

			// lost slots per out-of-gauge side, 20' and 40'
			int oh_20=1;
			int owl_20=2;
			int owr_20=2;
			int ol_20=2;
			int ola_20=2;

			int oh_40=1;
			int owl_40=2;
			int owr_40=2;
			int ol_40=2;
			int ola_40=2;

			// Sum of lost slots for the current container, reset before each use.
			int cal=0;
			// z walks dgVo in file order. For each container whose stored dgBool is "DGS" it
			// advances past all of that container's entries. dgVo holds one entry per DGS segment.
			int z=0;
			// Index i addresses every cntrVo list and every VGMTmp list. This relies on assginVo
			// having added one entry to each list per container.
			for(int i=0;i< cntrVo.ContaineridentNumber.size();i++)
			{
				// Every column is reset for each container so that nothing carries over. GWK,
				// LOST, TEUHC, TEU, DGTEU and WT_t restart at "0"; the others restart at "".
				VSL = "";
				IMPVOY = "";
				EXPVOY = "";
				OPER1 = "";
				POD = "";
				POL = "";
				POS = "";
				TYPE = "";
				FE = "";
				GWK = "0";
				PFIX = "";
				IDNO = "";
				DGCL = "";
				UNNO = "";
				IMDGS = "";
				TSET = "";
				TMIN = "";
				TMAX = "";
				COMMOD = "";
				OH = "";
				OWL = "";
				OWR = "";
				OL = "";
				OLA = "";
				UCL = "";
				UCW = "";
				UCH = "";
				REMARK = "";
				CSPEC = "";
				LOST = "0";
				TEUHC = "0";
				HC = "";
				OPER2 = "";
				LENGTH =  "";
				IS45 = "";
				REEFP = "";
				DEPPORT = "";
				TEU = "0";
				DGTEU = "0";
				IS_20 = "";
				IS_40 = "";
				WT_t= "0";
				VOY_DIR = "";
				VSLOPER = "";
				COMB_INFO="";
				IS_DG="";
				IS_DRY="";
				IS_FULL="";
				IS_EMPTY="";

				PL_LOST="0";
				CALC_LOST="0";

				vgmvo=new VGMDetails();
				HSD=new HSDVO();
				obvo=new OnBoardVO();
				// A failure anywhere in this block, such as a weight that Float.parseFloat
				// rejects, skips the remaining obvo fields for this container. The HSD or break
				// bulk row is still built.
				try
				{
					obvo.sStatus="BAPLIE";
					obvo.sCntr=(String) cntrVo.ContaineridentNumber.get(i);

					// no weight given: default to 0
					if(cntrVo.MeasurementValue.get(i)!=null && cntrVo.MeasurementValue.get(i).toString().trim().length()>0)
					{
						// The value was stored as text by MEA. "22000" gives 22000.0, and a value
						// such as "22,000" throws into the catch.
						obvo.fWeight=Float.parseFloat(cntrVo.MeasurementValue.get(i).toString());
					}
					else
					{
						obvo.fWeight=0;
					}
					if(cntrVo.MeasurementValue_vgm.get(i)!=null && cntrVo.MeasurementValue_vgm.get(i).toString().trim().length()>0)
					{
						obvo.vgmWeight=Float.parseFloat(cntrVo.MeasurementValue_vgm.get(i).toString());
					}
					else
					{
						obvo.vgmWeight=0;
					}

					obvo.sPol=(String) cntrVo.PortOfLoad.get(i);
					obvo.sPod=(String) cntrVo.PortOfDischarge.get(i);
					obvo.sFDst=(String) cntrVo.PortOfDelDischarge.get(i);
					obvo.sOpr=(String)cntrVo.PartyIdentification.get(i);

					// Indicator 5 marks the container full and 4 marks it empty. Any other value
					// leaves bMty as OnBoardVO sets it.
					if(cntrVo.IncidatorCode!=null && cntrVo.IncidatorCode.get(i).toString().trim().equalsIgnoreCase("5"))
					{
						obvo.bMty=false;
					}
					else if(cntrVo.IncidatorCode!=null && cntrVo.IncidatorCode.get(i).toString().trim().equalsIgnoreCase("4"))
					{
						obvo.bMty=true;
					}
					obvo.sISO=(String)cntrVo.EqpIdentNumber.get(i);
					obvo.sStowNo=(String) cntrVo.LocationIdentiy.get(i);
					// idCargo is the same index string used as this container's key in HTLOAD.
					obvo.idCargo=String.valueOf(i);
					// Reef holds "TMP" when the container had a TMP segment, so bRfr reflects the
					// presence of TMP, not the temperature values.
					if(cntrVo.Reef!=null && cntrVo.Reef.get(i)!=null && cntrVo.Reef.get(i).toString().trim().length()>0)
					{
						obvo.bRfr=true;
					}
					else
					{
						obvo.bRfr=false;
					}

					if(cntrVo.meaMinTemp!=null && cntrVo.meaMinTemp.get(i)!=null && cntrVo.meaMinTemp.get(i).toString().trim().length()>0)
					{
						obvo.rfrVo.fRfrMin=Float.parseFloat(cntrVo.meaMinTemp.get(i).toString());
					}
					else
					{
						obvo.rfrVo.fRfrMin=0;
					}

					if(cntrVo.setTemp!=null && cntrVo.setTemp.get(i)!=null && cntrVo.setTemp.get(i).toString().trim().length()>0)
					{
						obvo.rfrVo.fRfrSet=Float.parseFloat(cntrVo.setTemp.get(i).toString());
					}
					else
					{
						obvo.rfrVo.fRfrSet=0;
					}

					if(cntrVo.meaMaxTemp!=null && cntrVo.meaMaxTemp.get(i)!=null && cntrVo.meaMaxTemp.get(i).toString().trim().length()>0)
					{
						obvo.rfrVo.fRfrMax=Float.parseFloat(cntrVo.meaMaxTemp.get(i).toString());
					}
					else
					{
						obvo.rfrVo.fRfrMax=0;
					}

					// Any recorded DIM qualifier marks the container out of gauge. The measured
					// values are then parsed separately below.
					if((cntrVo.dimOog!=null && cntrVo.dimOog.get(i)!=null && cntrVo.dimOog.get(i).toString().trim().length()>0 )
							|| (cntrVo.dim8Indx!=null && cntrVo.dim8Indx.get(i)!=null && cntrVo.dim8Indx.get(i).toString().trim().length()>0)
							|| cntrVo.dim6Indx!=null && cntrVo.dim6Indx.get(i)!=null && cntrVo.dim6Indx.get(i).toString().trim().length()>0
							|| cntrVo.dim5Indx!=null && cntrVo.dim5Indx.get(i)!=null && cntrVo.dim5Indx.get(i).toString().trim().length()>0
							|| cntrVo.dim7Indx!=null && cntrVo.dim7Indx.get(i)!=null && cntrVo.dim7Indx.get(i).toString().trim().length()>0)
					{
						obvo.bOOG=true;
					}
					else
					{
						obvo.bOOG=false;
					}

					if(cntrVo.Height!=null && cntrVo.Height.get(i)!=null && cntrVo.Height.get(i).toString().trim().length()>0)
					{
						obvo.oogVo.fHt=Float.parseFloat(cntrVo.Height.get(i).toString());
					}
					else
					{
						obvo.oogVo.fHt=0;
					}

					if(cntrVo.lengthFnt!=null && cntrVo.lengthFnt.get(i)!=null && cntrVo.lengthFnt.get(i).toString().trim().length()>0)
					{
						obvo.oogVo.fFrt=Float.parseFloat(cntrVo.lengthFnt.get(i).toString());
					}
					else
					{
						obvo.oogVo.fFrt=0;
					}

					if(cntrVo.lengthBck!=null && cntrVo.lengthBck.get(i)!=null && cntrVo.lengthBck.get(i).toString().trim().length()>0)
					{
						obvo.oogVo.fAft=Float.parseFloat(cntrVo.lengthBck.get(i).toString());
					}
					else
					{
						obvo.oogVo.fAft=0;
					}

					if(cntrVo.wightLeft!=null && cntrVo.wightLeft.get(i)!=null && cntrVo.wightLeft.get(i).toString().trim().length()>0)
					{
						obvo.oogVo.fPSide=Float.parseFloat(cntrVo.wightLeft.get(i).toString());
					}
					else
					{
						obvo.oogVo.fPSide=0;
					}

					if(cntrVo.weightRgt!=null && cntrVo.weightRgt.get(i)!=null && cntrVo.weightRgt.get(i).toString().trim().length()>0)
					{
						obvo.oogVo.fSbdSide=Float.parseFloat(cntrVo.weightRgt.get(i).toString());
					}
					else
					{
						obvo.oogVo.fSbdSide=0;
					}

				}catch(Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					// dgBool holds "DGS" only for containers that had a DGS segment, and only
					// those containers have entries in dgVo. The cursor z therefore moves only
					// here.
					if(cntrVo.dgBool.get(i).toString().trim().equalsIgnoreCase("DGS"))
					{
						obvo.bHaz=true;
						IS_DG="1";
						// obvo.dgVo receives only the values of the container's first DGS entry.
						// The further entries of the same container are skipped by the loop below.
						obvo.dgVo.HazardCodeId.add(dgVo.harzCode.get(z));
						obvo.dgVo.bMain.add(Boolean.valueOf(true));
						obvo.dgVo.UNDG.add(dgVo.undg.get(z));

						UNNO=dgVo.undg.get(z).toString().trim();
						DGCL=dgVo.harzCode.get(z).toString().trim();
						obvo.dgVo.DGRegulation.add(dgVo.dgRegu.get(z));

						obvo.dgVo.HaSubPgNo.add(dgVo.harzPgNo.get(z));
						obvo.dgVo.FlashPoint.add(dgVo.flashPoint.get(z));
						obvo.dgVo.MeaUnitQua.add(dgVo.meaUnit.get(z));
						obvo.dgVo.PackGroup.add(dgVo.packGroup.get(z));
						obvo.dgVo.EMS.add(dgVo.ems.get(z));
						obvo.dgVo.MFAG.add(dgVo.mfag.get(z));
						obvo.dgVo.HaIdUpper.add(dgVo.haidUpper.get(z));
						obvo.dgVo.HaIdLower.add(dgVo.haidLower.get(z));
						obvo.dgVo.DGLM1.add(dgVo.dglm1.get(z));
						obvo.dgVo.DGLM2.add(dgVo.dglm2.get(z));
						obvo.dgVo.DGLM3.add(dgVo.dglm3.get(z));
						obvo.dgVo.IDdg.add("-1");

						obvo.dgVo.FTXBool.add(dgVo.ftxBool.get(z));
						obvo.dgVo.TextSubQua.add(dgVo.txtsubQua.get(z));

						String dgStow=String.valueOf(dgVo.stowno.get(z));
						// Skips the rest of this container's entries by stowage position. With two
						// containers holding 2 and 1 DGS segments, the first reads z=0 and leaves
						// z at 2, and the second reads z=2.
						z++;
						while(z<dgVo.stowno.size() && String.valueOf(dgVo.stowno.get(z)).equals(dgStow))
						{
							z++;
						}
					}
					else
					{
						// Placeholders keep one entry per container in every obvo.dgVo list, even
						// for containers without dangerous goods.
						obvo.dgVo.DGRegulation.add("-1");
						obvo.dgVo.HazardCodeId.add("-1");
						obvo.dgVo.bMain.add("-1");
						obvo.dgVo.HaSubPgNo.add("-1");
						obvo.dgVo.UNDG.add("-1");
						obvo.dgVo.FlashPoint.add("-1");
						obvo.dgVo.MeaUnitQua.add("-1");
						obvo.dgVo.PackGroup.add("-1");
						obvo.dgVo.EMS.add("-1");
						obvo.dgVo.MFAG.add("-1");
						obvo.dgVo.HaIdUpper.add("-1");
						obvo.dgVo.HaIdLower.add("-1");
						obvo.dgVo.DGLM1.add("-1");
						obvo.dgVo.DGLM2.add("-1");
						obvo.dgVo.DGLM3.add("-1");
						obvo.dgVo.FTXBool.add("-1");
						obvo.dgVo.TextSubQua.add("-1");
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}

				try{
					// VGM details are read at the container index only when VGMTmp has container
					// ids. A row is then added to VGMArray. Otherwise the details are blank and no
					// row is added.
					if(VGMTmp!=null && VGMTmp.containerId!=null && VGMTmp.containerId.size()>0)
					{
						vgmvo.containerId=(String) cntrVo.ContaineridentNumber.get(i);
						vgmvo.stowno=cntrVo.LocationIdentiy.get(i).toString().trim();
						vgmvo.ctabool=VGMTmp.ctabool.get(i).toString();
						vgmvo.cta_code=VGMTmp.cta_code.get(i).toString();
						vgmvo.cta_iden=VGMTmp.cta_iden.get(i).toString();
						vgmvo.cta_name=VGMTmp.cta_name.get(i).toString();
						vgmvo.combool=VGMTmp.combool.get(i).toString();
						vgmvo.com_iden=VGMTmp.com_iden.get(i).toString();
						vgmvo.com_code=VGMTmp.com_code.get(i).toString();
						vgmvo.hanbool=VGMTmp.hanbool.get(i).toString();
						vgmvo.han_code=VGMTmp.han_code.get(i).toString();
						vgmvo.han_iden=VGMTmp.han_iden.get(i).toString();
						vgmvo.han_agencycode=VGMTmp.han_agencycode.get(i).toString();
						vgmvo.han_desc=VGMTmp.han_desc.get(i).toString();
						vgmvo.tsrbool=VGMTmp.tsrbool.get(i).toString();
						vgmvo.tsr_priority=VGMTmp.tsr_priority.get(i).toString();
						vgmvo.tsr_iden=VGMTmp.tsr_iden.get(i).toString();
						vgmvo.tsr_agencycode=VGMTmp.tsr_agencycode.get(i).toString();

						// Row layout: an empty first column, the container number and then
						// thirteen detail values. The flag fields ctabool, combool, hanbool and
						// tsrbool are not included.
						VGMArray.add(new ArrayList(java.util.Arrays.asList("",vgmvo.containerId,vgmvo.cta_code,vgmvo.cta_iden,vgmvo.cta_name,vgmvo.com_iden,vgmvo.com_code,
								vgmvo.han_code,vgmvo.han_iden,vgmvo.han_agencycode,vgmvo.han_desc,vgmvo.tsr_priority,vgmvo.tsr_iden,vgmvo.tsr_agencycode)));
					}
					else
					{
						vgmvo.containerId=(String) cntrVo.ContaineridentNumber.get(i);
						vgmvo.stowno=cntrVo.LocationIdentiy.get(i).toString().trim();

						vgmvo.ctabool="";
						vgmvo.cta_code="";
						vgmvo.cta_iden="";
						vgmvo.cta_name="";

						vgmvo.combool="";
						vgmvo.com_iden="";
						vgmvo.com_code="";

						vgmvo.han_iden="";
						vgmvo.han_code="";
						vgmvo.han_agencycode="";
						vgmvo.han_desc="";

						vgmvo.tsrbool="";
						vgmvo.tsr_priority="";
						vgmvo.tsr_iden="";
						vgmvo.tsr_agencycode="";
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}

				// no container number: break bulk entry
				if(cntrVo.ContaineridentNumber.get(i)!=null && cntrVo.ContaineridentNumber.get(i).toString().trim().equalsIgnoreCase("-1"))
				{
					ArrayNew=new ArrayList();
					ArrayNew.add("");
					try{
						// First three characters of the stowage position, so "0120482" gives
						// "012". A position shorter than three characters throws, and "" is used
						// instead.
						ArrayNew.add(cntrVo.LocationIdentiy.get(i).toString().trim().substring(0, 3));
					}catch(Exception e){
						ArrayNew.add("");
						e.printStackTrace();
					}

					ArrayNew.add(cntrVo.LocationIdentiy.get(i));
					// Equipment code and type joined by one space.
					ArrayNew.add(cntrVo.EqipCode.get(i).toString().trim()+" "+cntrVo.EqpIdentNumber.get(i).toString().trim());
					ArrayNew.add("");

					ArrayNew.add(cntrVo.PortOfLoad.get(i));
					ArrayNew.add(cntrVo.PortOfDischarge.get(i));
					ArrayNew.add(cntrVo.PartyIdentification.get(i));
					ArrayNew.add(cntrVo.MeasurementValue.get(i));
					// " CMT" is appended to the raw text, so a missing dimension gives " CMT".
					ArrayNew.add(cntrVo.wightLeft.get(i)+" CMT");
					ArrayNew.add(cntrVo.weightRgt.get(i)+" CMT");
					ArrayNew.add(cntrVo.Height.get(i)+" CMT");

					ArrayNew.add("");

					ArrayBB.add(ArrayNew);

				}
				else
				{
					try
					{
						String FirstType="";

						int FirstInt=0;

						String SecType="";

						// These header-derived columns are the same for every container of the
						// file.
						VSL=vesselName;
						IMPVOY=HeadTmp.loadingVoy;
						if(HeadTmp.dischVoyage!=null && HeadTmp.dischVoyage.toString().trim().length()>0){
							try{
								// The voyage without its last character. "123E" gives "123", and
								// the removed character becomes VOY_DIR below.
								EXPVOY=HeadTmp.dischVoyage.toString().trim().substring(0, HeadTmp.dischVoyage.toString().trim().length()-1);
							}catch(Exception e){
								EXPVOY="";
								e.printStackTrace();
							}
						}else{
							EXPVOY="";
						}
						OPER1=cntrVo.PartyIdentification.get(i).toString();
						POD=cntrVo.PortOfDischarge.get(i).toString();
						POL=cntrVo.PortOfLoad.get(i).toString();
						POS=cntrVo.LocationIdentiy.get(i).toString().trim();
						TYPE=cntrVo.EqpIdentNumber.get(i).toString();
						if(TYPE!=null && TYPE.toString().trim().length()>0)
						{
							try{
								// The first two characters of the ISO type set FirstInt. A leading
								// 1, 2 or 3 gives 20, and a 4 with a height digit below 9'6" (0 to
								// 4, 8 or 9) gives 40. Anything else gives 45, either directly or
								// through the failed parseInt in the catch. For example, "22G1"
								// gives 20, "42G1" gives 40, and both "45G1" and "L5G1" give 45.
								// A type shorter than 4 characters throws at the second substring
								// before FirstInt is set, so it stays 0 and is handled as 20'.
								FirstType=TYPE.toString().trim().substring(0,2);
								SecType=TYPE.toString().trim().substring(2, 4);

								try{
									if(FirstType.toString().trim().length()>0 && FirstType.toString().trim().startsWith("2") || FirstType.toString().trim().startsWith("1") || FirstType.toString().trim().startsWith("3"))
									{
										FirstInt=20;
									}
									else if(FirstType.toString().trim().matches("4[0-489]"))
									{
										FirstInt=40;
									}
									else if(FirstType.toString().trim().length()>0 && !Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", FirstType))
									{
										FirstInt=45;
									}
									else
									{
										FirstInt=Integer.parseInt(FirstType.toString().trim());
									}
								}
								catch(Exception e)
								{
									FirstInt=45;
									e.printStackTrace();
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						FE="";
						// The weight text stored by MEA, or "" when the container had no MEA.
						GWK=cntrVo.MeasurementValue.get(i).toString();
						PFIX="";
						IDNO="";

						// the last 7 characters are the number, the rest the prefix
						if(cntrVo.ContaineridentNumber.get(i).toString().trim().length()>0)
						{
							try{
								if(cntrVo.ContaineridentNumber.get(i).toString().trim().length()>7)
								{
									// "ABCU1234567" gives PFIX "ABCU" and IDNO "1234567". A number
									// of seven characters or fewer goes to IDNO whole, with an
									// empty prefix.
									PFIX=cntrVo.ContaineridentNumber.get(i).toString().trim().substring(0,cntrVo.ContaineridentNumber.get(i).toString().trim().length()-7);
									IDNO=cntrVo.ContaineridentNumber.get(i).toString().trim().substring(cntrVo.ContaineridentNumber.get(i).toString().trim().length()-7,cntrVo.ContaineridentNumber.get(i).toString().trim().length());
								}
								else
								{
									IDNO=cntrVo.ContaineridentNumber.get(i).toString().trim();
								}
							}
							catch(Exception e)
							{
								System.out.println("PFIX ====>"+cntrVo.ContaineridentNumber.get(i));
								e.printStackTrace();
							}
						}
						try
						{
							if(DGCL==null || DGCL.toString().trim().length()<=0)
							{
								DGCL="";
							}
						}
						catch(Exception e)
						{
							DGCL="";
							e.printStackTrace();
						}

						try
						{
							if(UNNO==null || UNNO.toString().trim().length()<=0)
							{
								UNNO="";
							}
						}
						catch(Exception e)
						{
							UNNO="";
							e.printStackTrace();
						}

						try
						{
							// IS_DG was set to "1" by the DG block above when the container had a
							// DGS. It starts the CSPEC text with "DG ".
							if(IS_DG.toString().trim().length()>0)
							{
								IS_DG="1";
								CSPEC="DG ";
							}
							IMDGS="";
						}
						catch(Exception e)
						{
							IMDGS="";
							e.printStackTrace();
						}
						if(obvo.bOOG)
						{
							CSPEC=CSPEC+"OOG ";
						}
						// All these values come from assginVo, which stored "" for a missing
						// segment. They are therefore never null when assginVo ran for index i.
						TSET=cntrVo.setTemp.get(i).toString().toString().trim();
						TMIN=cntrVo.meaMinTemp.get(i).toString().toString().trim();
						TMAX=cntrVo.meaMaxTemp.get(i).toString().toString().trim();
						COMMOD="";
						OH=cntrVo.Height.get(i).toString().toString().trim();
						OWL=cntrVo.wightLeft.get(i).toString().toString().trim();
						OWR=cntrVo.weightRgt.get(i).toString().toString().trim();
						OL=cntrVo.lengthFnt.get(i).toString().toString().trim();
						OLA=cntrVo.lengthBck.get(i).toString().toString().trim();
						UCL="";
						UCW="";
						UCH="";
						REMARK="";
						LOST="0";
						TEUHC="";
						OPER2=cntrVo.PartyIdentification.get(i).toString();
						// IS45 depends only on the first character of the type, "L", and is
						// independent of FirstInt.
						if(FirstType.toString().trim().toUpperCase().startsWith("L"))
						{
							IS45="1";
						}
						if(FirstInt>=45)
						{
							HC="1";
						}

						// REEFP needs both a TMP segment and at least one temperature value from
						// TMP or RNG. A TMP without values still sets bRfr but not REEFP.
						if(cntrVo.Reef.get(i)!=null && cntrVo.Reef.get(i).toString().trim().length()>0
								&& (TSET.toString().trim().length()>0 || TMIN.toString().trim().length()>0 || TMAX.toString().trim().length()>0))
						{
							REEFP="1";
							CSPEC=CSPEC+"REEFER ";
						}
						String str[]=null;
						// Only the code before the first ':' of the header's origin port is kept,
						// so "ABCDE:139:6" gives "ABCDE".
						if(HeadTmp.originPort!=null && HeadTmp.originPort.toString().trim().contains(":"))
						{
							str=HeadTmp.originPort.toString().trim().split(":");
							DEPPORT=str[0];
						}else
						{
							DEPPORT=HeadTmp.originPort;
						}

						// FirstInt is only ever 0, 20, 40 or 45 here. The first branch therefore
						// covers 0 and 20, and the second covers 40 and 45.
						if(FirstInt<=39)
						{
							IS_20="1";
							TEU="1";
							if(IS_DG.toString().trim().equalsIgnoreCase("1"))
							{
								DGTEU="1";
							}
							LENGTH="20'";
							if(HC.toString().trim().equalsIgnoreCase("Y"))
							{
								TEUHC="1";
							}
						}
						else if(FirstInt>=40 )
						{
							IS_40="1";
							TEU="2";
							LENGTH="40'";
							if(IS_DG.toString().trim().equalsIgnoreCase("1"))
							{
								DGTEU="2";
							}
							if(HC.toString().trim().equalsIgnoreCase("Y"))
							{
								TEUHC="2";
							}
						}
						if(GWK.toString().trim().length()>0){
							try{
								// Integer.parseInt accepts only whole numbers, so "22000" stays
								// "22000", while "22000.5" or "" gives "0".
								WT_t=String.valueOf(Integer.parseInt(GWK));
							}catch(Exception e){
								WT_t="0";
								e.printStackTrace();
							}
						}
						if(HeadTmp.dischVoyage!=null && HeadTmp.dischVoyage.toString().trim().length()>0){
							try{
								// The last character of the voyage, so "123E" gives "E".
								VOY_DIR=HeadTmp.dischVoyage.toString().trim().substring(HeadTmp.dischVoyage.toString().trim().length()-1,HeadTmp.dischVoyage.toString().trim().length());
							}catch(Exception e){
								VOY_DIR="";
								e.printStackTrace();
							}
						}else{
							VOY_DIR="";
						}
						VSLOPER=HeadTmp.carrierCode;
						// Joined with single spaces, for example "VESSEL 123 E ABCDE". Empty parts
						// still leave their separating spaces.
						COMB_INFO=VSL+ " " + EXPVOY+" " +VOY_DIR+" "+ DEPPORT;
						IS_DRY="";
						IS_EMPTY="";
						IS_FULL="";
						// Indicator 5 gives F and 4 gives E. The size text uses FirstInt below 39,
						// so types of unknown size count as 20'. A 40' DG reefer that is full gets
						// CSPEC "DG REEFER 40' FULL".
						if(cntrVo.IncidatorCode.get(i).toString().trim().equalsIgnoreCase("5"))
						{
							FE="F";
							IS_FULL="1";
							if(FirstInt<39)
							{
								CSPEC=CSPEC+"20' FULL";
							}
							else
							{
								CSPEC=CSPEC+"40' FULL";
							}
						}
						if(cntrVo.IncidatorCode.get(i).toString().trim().equalsIgnoreCase("4"))
						{
							FE="E";
							IS_EMPTY="1";
							if(FirstInt<39)
							{
								CSPEC=CSPEC+"20' EMPTY";
							}
							else
							{
								CSPEC=CSPEC+"40' EMPTY";
							}
						}

						PL_LOST="0";
						CALC_LOST="0";
						try
						{
							cal=0;
							// Each out-of-gauge dimension present adds its slot count: 1 for
							// height and 2 for each of front, back, left and right, the same for
							// both sizes. A 40' unit with height and left width gives 1 + 2 = 3.
							if(OH.toString().trim().length()>0)
							{	if(FirstInt<39)
									cal=cal+oh_20;
								else
									cal=cal+oh_40;
							}
							if(OLA.toString().trim().length()>0)
							{	if(FirstInt<39)
									cal=cal+ola_20;
								else
									cal=cal+ola_40;
							}
							if(OL.toString().trim().length()>0)
							{	if(FirstInt<39)
									cal=cal+ol_20;
								else
									cal=cal+ol_40;
							}
							if(OWR.toString().trim().length()>0)
							{	if(FirstInt<39)
									cal=cal+owr_20;
								else
									cal=cal+owr_40;
							}

							if(OWL.toString().trim().length()>0)
							{	if(FirstInt<39)
									cal=cal+owl_20;
								else
									cal=cal+owl_40;
							}

							CALC_LOST=String.valueOf(cal);
							LOST=CALC_LOST;

						}catch (Exception e) {
							e.printStackTrace();
						}
						// HC is set only when FirstInt is at least 45, so a 20' unit or a 40'
						// unit below 9'6" adds 0 here and any other unit adds 2.25.
						float HCLOSS=0;

						if(HC.toString().trim().length()>0)
						{
							if(FirstInt<39)
								HCLOSS=Float.parseFloat("1.125");
							else
								HCLOSS=Float.parseFloat("2.25");
						}

						try{
							// The float sum of lost slots and HC loss as text. LOST "3" on a 40'
							// unit below 9'6" gives "3.0", and with HC set it gives "5.25".
							TEUHC=String.valueOf((Float.parseFloat(LOST)+HCLOSS));
						}catch(Exception e){}

						// The row is positional, and each value's place in the list is its only
						// label. Inserting a value would shift every later column.
						HSDLocal	=new ArrayList();

						HSDLocal.add(VSL);//1
						HSDLocal.add(IMPVOY);//2
						HSDLocal.add(EXPVOY);//3
						HSDLocal.add(OPER1);//4
						HSDLocal.add(POD);//5
						HSDLocal.add(POL);//6
						HSDLocal.add(POS);//7
						HSDLocal.add(TYPE);//8
						HSDLocal.add(FE);//9
						HSDLocal.add(GWK);//10

						HSDLocal.add(PFIX);//11
						HSDLocal.add(IDNO);//12
						HSDLocal.add(DGCL);//13
						HSDLocal.add(UNNO);//14
						HSDLocal.add(IMDGS);//15
						HSDLocal.add(TSET);//16
						HSDLocal.add(TMIN);//17
						HSDLocal.add(TMAX);//18
						HSDLocal.add(COMMOD);//19
						HSDLocal.add(OH);//20
						HSDLocal.add(OWL);//21
						HSDLocal.add(OWR);//22
						HSDLocal.add(OL);//23
						HSDLocal.add(OLA);//24
						HSDLocal.add(UCL);//25

						HSDLocal.add(UCW);//26
						HSDLocal.add(UCH);//27
						HSDLocal.add(REMARK);//28
						HSDLocal.add(CSPEC);//29
						HSDLocal.add(LOST);//30

						HSDLocal.add(TEUHC);//31
						HSDLocal.add(HC);//32
						HSDLocal.add(OPER2);//33
						HSDLocal.add(LENGTH);//34
						HSDLocal.add(IS45);//35
						HSDLocal.add(REEFP);//36

						HSDLocal.add(DEPPORT);//37
						HSDLocal.add(TEU);//38
						HSDLocal.add(DGTEU);//39
						HSDLocal.add(IS_20);//40
						HSDLocal.add(IS_40);//41

						HSDLocal.add(WT_t);//42
						HSDLocal.add(VOY_DIR);//43
						HSDLocal.add(VSLOPER);//44

						HSDLocal.add(COMB_INFO);//45
						HSDLocal.add(IS_DG);//46
						HSDLocal.add(IS_DRY);//47
						HSDLocal.add(IS_FULL);//48
						HSDLocal.add(IS_EMPTY);//49

						HSDLocal.add(PL_LOST);//50
						HSDLocal.add(CALC_LOST);//51
						HSDFinal.add(HSDLocal);

					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

				}
				// Every container is put into HTLOAD, break bulk entries included, even when some
				// of its fields failed to parse above.
				HTLOAD.put(String.valueOf(i), obvo);

			}

			System.out.println("ArrayBB ====>"+ArrayBB);

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		try{
			// Only requests a garbage collection and does not affect any result.
			System.gc();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Appends the open container to cntrVo at index i, which is always the next free index because
	 * the parse method passes loopcount-1 in increasing order. Every cntrVo list gets exactly one
	 * entry, so list k stays equal to container k. It then adds one dgVo entry per DGS segment of
	 * the container.
	 */
	private  void assginVo(int i) {

		// Each field follows one pattern. chkNull tests the first entry, and cntrVo gets that
		// entry trimmed, or "" when the list is empty or its first entry is blank. Later entries,
		// such as a second MEA or port, are dropped here.
		if(chkNull(BodyTmp.AgencyCode))
		{cntrVo.AgencyCode.add(i,BodyTmp.AgencyCode.get(0).toString().trim());
		}
		else
		{cntrVo.AgencyCode.add(i,"");
		}

		if(chkNull(BodyTmp.ContaineridentNumber))
		{cntrVo.ContaineridentNumber.add(i,BodyTmp.ContaineridentNumber.get(0).toString().trim());
		}
		else
		{cntrVo.ContaineridentNumber.add(i,"");}
		if(chkNull(BodyTmp.EqipCode))
		{ cntrVo.EqipCode.add(i,BodyTmp.EqipCode.get(0).toString().trim());
		}
		else
		{cntrVo.EqipCode.add(i,"");}
		if(chkNull(BodyTmp.EqpID))
		{cntrVo.EqpID.add(i,BodyTmp.EqpID.get(0).toString().trim());
		}
		else
		{cntrVo.EqpID.add(i,"");}
		if(chkNull(BodyTmp.EqpIdentNumber))
		{ cntrVo.EqpIdentNumber.add(i,BodyTmp.EqpIdentNumber.get(0).toString().trim());
		}
		else
		{cntrVo.EqpIdentNumber.add(i,"");}

		if(chkNull(BodyTmp.Height))
		{cntrVo.Height.add(i,BodyTmp.Height.get(0).toString().trim());
		}
		else
		{cntrVo.Height.add(i,"");}
		if(chkNull(BodyTmp.IncidatorCode))
		{cntrVo.IncidatorCode.add(i,BodyTmp.IncidatorCode.get(0).toString().trim());
		}
		else
		{cntrVo.IncidatorCode.add(i,"");}

		if(chkNull(BodyTmp.LocationIdentiy))
		{cntrVo.LocationIdentiy.add(i,BodyTmp.LocationIdentiy.get(0).toString().trim());
		}
		else
		{cntrVo.LocationIdentiy.add(i,"");}
		if(chkNull(BodyTmp.MeasureCode))
		{cntrVo.MeasureCode.add(i,BodyTmp.MeasureCode.get(0).toString().trim());
		}
		else
		{cntrVo.MeasureCode.add(i,"");
		}
		if(chkNull(BodyTmp.WT))
		{cntrVo.WT.add(i,BodyTmp.WT.get(0).toString().trim());
		}
		else
		{cntrVo.WT.add(i,"");
		}
		if(chkNull(BodyTmp.MeasurementUnit))
		{cntrVo.MeasurementUnit.add(i,BodyTmp.MeasurementUnit.get(0).toString().trim());
		}
		else
		{cntrVo.MeasurementUnit.add(i,"");
		}
		if(chkNull(BodyTmp.MeasurementValue))
		{cntrVo.MeasurementValue.add(i,BodyTmp.MeasurementValue.get(0).toString().trim());
		}
		else
		{cntrVo.MeasurementValue.add(i,"");
		}

		if(chkNull(BodyTmp.MeasurementValue_vgm))
		{cntrVo.MeasurementValue_vgm.add(i,BodyTmp.MeasurementValue_vgm.get(0).toString().trim());
		}
		else
		{cntrVo.MeasurementValue_vgm.add(i,"");
		}

		if(chkNull(BodyTmp.PartyIdentification))
		{cntrVo.PartyIdentification.add(i,BodyTmp.PartyIdentification.get(0).toString().trim());
		}
		else
		{cntrVo.PartyIdentification.add(i,"");
		}
		if(chkNull(BodyTmp.PartyQualifier))
		{cntrVo.PartyQualifier.add(i,BodyTmp.PartyQualifier.get(0).toString().trim());
		}
		else
		{cntrVo.PartyQualifier.add(i,"");
		}
		if(chkNull(BodyTmp.PortOfDelDischarge))
		{cntrVo.PortOfDelDischarge.add(i,BodyTmp.PortOfDelDischarge.get(0).toString().trim());
		}
		else
		{cntrVo.PortOfDelDischarge.add(i,"");
		}
		if(chkNull(BodyTmp.PortOfDischarge))
		{cntrVo.PortOfDischarge.add(i,BodyTmp.PortOfDischarge.get(0).toString().trim());
		}
		else
		{cntrVo.PortOfDischarge.add(i,"");
		}
		if(chkNull(BodyTmp.PortOfLoad))
		{cntrVo.PortOfLoad.add(i,BodyTmp.PortOfLoad.get(0).toString().trim());
		}
		else
		{cntrVo.PortOfLoad.add(i,"");
		}

		if(chkNull(BodyTmp.QualifierCode))
		{cntrVo.QualifierCode.add(i,BodyTmp.QualifierCode.get(0).toString().trim());
		}
		else
		{cntrVo.QualifierCode.add(i,"");}

		if(chkNull(BodyTmp.Reef))
		{cntrVo.Reef.add(i,BodyTmp.Reef.get(0).toString().trim());
		}
		else
		{cntrVo.Reef.add(i,"");}
		if(chkNull(BodyTmp.RefCode))
		{cntrVo.RefCode.add(i,BodyTmp.RefCode.get(0).toString().trim());
		}
		else
		{cntrVo.RefCode.add(i,"");}
		if(chkNull(BodyTmp.RefName))
		{cntrVo.RefName.add(i,BodyTmp.RefName.get(0).toString().trim());
		}
		else
		{cntrVo.RefName.add(i,"");}
		if(chkNull(BodyTmp.ReferenceNumber))
		{cntrVo.ReferenceNumber.add(i,BodyTmp.ReferenceNumber.get(0).toString().trim());
		}
		else
		{cntrVo.ReferenceNumber.add(i,"");}
		if(chkNull(BodyTmp.ResAgent))
		{cntrVo.ResAgent.add(i,BodyTmp.ResAgent.get(0).toString().trim());
		}
		else
		{cntrVo.ResAgent.add(i,"");}
		if(chkNull(BodyTmp.StowageBool))
		{cntrVo.StowageBool.add(i,BodyTmp.StowageBool.get(0).toString().trim());
		}
		else
		{cntrVo.StowageBool.add(i,"");}

		if(chkNull(BodyTmp.dgBool))
		{cntrVo.dgBool.add(i,BodyTmp.dgBool.get(0).toString().trim());
		}
		else
		{cntrVo.dgBool.add(i,"");}

		if(chkNull(BodyTmp.dim1Code))
		{cntrVo.dim1Code.add(i,BodyTmp.dim1Code.get(0).toString().trim());
		}
		else
		{cntrVo.dim1Code.add(i,"");}

		if(chkNull(BodyTmp.dim5Indx))
		{cntrVo.dim5Indx.add(i,BodyTmp.dim5Indx.get(0).toString().trim());
		}
		else
		{cntrVo.dim5Indx.add(i,"");}

		if(chkNull(BodyTmp.dim6Indx))
		{cntrVo.dim6Indx.add(i,BodyTmp.dim6Indx.get(0).toString().trim());
		}
		else
		{cntrVo.dim6Indx.add(i,"");}

		if(chkNull(BodyTmp.dim6Indx))
		{cntrVo.dim6Indx.add(i,BodyTmp.dim6Indx.get(0).toString().trim());
		}
		else
		{cntrVo.dim6Indx.add(i,"");}

		if(chkNull(BodyTmp.dim7Indx))
		{cntrVo.dim7Indx.add(i,BodyTmp.dim7Indx.get(0).toString().trim());
		}
		else
		{cntrVo.dim7Indx.add(i,"");}

		if(chkNull(BodyTmp.dim8Indx))
		{cntrVo.dim8Indx.add(i,BodyTmp.dim8Indx.get(0).toString().trim());
		}
		else
		{cntrVo.dim8Indx.add(i,"");}

		if(chkNull(BodyTmp.dimOog))
		{cntrVo.dimOog.add(i,BodyTmp.dimOog.get(0).toString().trim());
		}
		else
		{cntrVo.dimOog.add(i,"");}

		if(chkNull(BodyTmp.dischgPrtIndx))
		{cntrVo.dischgPrtIndx.add(i,BodyTmp.dischgPrtIndx.get(0).toString().trim());
		}
		else
		{cntrVo.dischgPrtIndx.add(i,"");}

		if(chkNull(BodyTmp.dischgPrtIndx))
		{cntrVo.dischgPrtIndx.add(i,BodyTmp.dischgPrtIndx.get(0).toString().trim());
		}
		else
		{cntrVo.dischgPrtIndx.add(i,"");}

		if(chkNull(BodyTmp.empty))
		{cntrVo.empty.add(i,BodyTmp.empty.get(0).toString().trim());
		}
		else
		{cntrVo.empty.add(i,"");}

		if(chkNull(BodyTmp.eqabool))
		{cntrVo.eqabool.add(i,BodyTmp.eqabool.get(0).toString().trim());
		}
		else
		{cntrVo.eqabool.add(i,"");}

		if(chkNull(BodyTmp.equQua))
		{cntrVo.equQua.add(i,BodyTmp.equQua.get(0).toString().trim());
		}
		else
		{cntrVo.equQua.add(i,"");}

		if(chkNull(BodyTmp.equipId))
		{cntrVo.equipId.add(i,BodyTmp.equipId.get(0).toString().trim());
		}
		else
		{cntrVo.equipId.add(i,"");}

		if(chkNull(BodyTmp.ftxBool))
		{cntrVo.ftxBool.add(i,BodyTmp.ftxBool.get(0).toString().trim());
		}
		else
		{cntrVo.ftxBool.add(i,"");}

		if(chkNull(BodyTmp.ftxDesc))
		{ cntrVo.ftxDesc.add(i,BodyTmp.ftxDesc.get(0).toString().trim());
		}
		else
		{cntrVo.ftxDesc.add(i,"");}

		if(chkNull(BodyTmp.ftxTxt))
		{cntrVo.ftxTxt.add(i,BodyTmp.ftxTxt.get(0).toString().trim());
		}
		else
		{cntrVo.ftxTxt.add(i,"");}

		if(chkNull(BodyTmp.gdBool))
		{cntrVo.gdBool.add(i,BodyTmp.gdBool.get(0).toString().trim());
		}
		else
		{cntrVo.gdBool.add(i,"");}

		if(chkNull(BodyTmp.gdCom))
		{cntrVo.gdCom.add(i,BodyTmp.gdCom.get(0).toString().trim());
		}
		else
		{cntrVo.gdCom.add(i,"");}

		if(chkNull(BodyTmp.gdItem))
		{cntrVo.gdItem.add(i,BodyTmp.gdItem.get(0).toString().trim());
		}
		else
		{cntrVo.gdItem.add(i,"");}

		if(chkNull(BodyTmp.gdNatur))
		{cntrVo.gdNatur.add(i,BodyTmp.gdNatur.get(0).toString().trim());
		}
		else
		{cntrVo.gdNatur.add(i,"");}

		if(chkNull(BodyTmp.gdQuali))
		{cntrVo.gdQuali.add(i,BodyTmp.gdQuali.get(0).toString().trim());
		}
		else
		{cntrVo.gdQuali.add(i,"");}

		if(chkNull(BodyTmp.lengthBck))
		{
			cntrVo.lengthBck.add(i,BodyTmp.lengthBck.get(0).toString().trim());
		}
		else
		{	cntrVo.lengthBck.add(i,"");}

		if(chkNull(BodyTmp.lengthFnt))
		{cntrVo.lengthFnt.add(i,BodyTmp.lengthFnt.get(0).toString().trim());
		}
		else
		{cntrVo.lengthFnt.add(i,"");}

		if(chkNull(BodyTmp.loadPrtIndx))
		{cntrVo.loadPrtIndx.add(i,BodyTmp.loadPrtIndx.get(0).toString().trim());
		}
		else
		{cntrVo.loadPrtIndx.add(i,"");}

		if(chkNull(BodyTmp.loc2Head1))
		{
			cntrVo.loc2Head1.add(i,BodyTmp.loc2Head1.get(0).toString().trim());
		}
		else
		{cntrVo.loc2Head1.add(i,"");}

		if(chkNull(BodyTmp.loc2Head2))
		{cntrVo.loc2Head2.add(i,BodyTmp.loc2Head2.get(0).toString().trim());
		}
		else
		{cntrVo.loc2Head2.add(i,"");}

		if(chkNull(BodyTmp.loc3Head1))
		{
			cntrVo.loc3Head1.add(i,BodyTmp.loc3Head1.get(0).toString().trim());
		}
		else
		{cntrVo.loc3Head1.add(i,"");}

		if(chkNull(BodyTmp.loc3Head2))
		{
			cntrVo.loc3Head2.add(i,BodyTmp.loc3Head2.get(0).toString().trim());
		}
		else
		{cntrVo.loc3Head2.add(i,"");}

		if(chkNull(BodyTmp.locHead1))
		{cntrVo.locHead1.add(i,BodyTmp.locHead1.get(0).toString().trim());
		}
		else
		{cntrVo.locHead1.add(i,"");}

		if(chkNull(BodyTmp.locHead2))
		{
			cntrVo.locHead2.add(i,BodyTmp.locHead2.get(0).toString().trim());
		}
		else
		{cntrVo.locHead2.add(i,"");}

		if(chkNull(BodyTmp.meaMaxTemp))
		{cntrVo.meaMaxTemp.add(i,BodyTmp.meaMaxTemp.get(0).toString().trim());
		}
		else
		{cntrVo.meaMaxTemp.add(i,"");}

		if(chkNull(BodyTmp.meaMinTemp))
		{
			cntrVo.meaMinTemp.add(i,BodyTmp.meaMinTemp.get(0).toString().trim());
		}
		else
		{	cntrVo.meaMinTemp.add(i,"");}

		if(chkNull(BodyTmp.nadBool))
		{cntrVo.nadBool.add(i,BodyTmp.nadBool.get(0).toString().trim());
		}
		else
		{cntrVo.nadBool.add(i,"");}
		if(chkNull(BodyTmp.restow))
		{cntrVo.restow.add(i,BodyTmp.restow.get(0).toString().trim());
		}
		else
		{cntrVo.restow.add(i,"");}

		if(chkNull(BodyTmp.rngMeaUnit))
		{cntrVo.rngMeaUnit.add(i,BodyTmp.rngMeaUnit.get(0).toString().trim());
		}
		else
		{cntrVo.rngMeaUnit.add(i,"");}

		if(chkNull(BodyTmp.rngType))
		{cntrVo.rngType.add(i,BodyTmp.rngType.get(0).toString().trim());
		}
		else
		{cntrVo.rngType.add(i,"");}

		if(chkNull(BodyTmp.rngbool))
		{cntrVo.rngbool.add(i,BodyTmp.rngbool.get(0).toString().trim());
		}
		else
		{cntrVo.rngbool.add(i,"");}

		if(chkNull(BodyTmp.setTemp))
		{cntrVo.setTemp.add(i,BodyTmp.setTemp.get(0).toString().trim());
		}
		else
		{ cntrVo.setTemp.add(i,"");}

		if(chkNull(BodyTmp.tempMeasu))
		{cntrVo.tempMeasu.add(i,BodyTmp.tempMeasu.get(0).toString().trim());
		}
		else
		{cntrVo.tempMeasu.add(i,"");}

		if(chkNull(BodyTmp.tempQuali))
		{cntrVo.tempQuali.add(i,BodyTmp.tempQuali.get(0).toString().trim());
		}
		else
		{ cntrVo.tempQuali.add(i,"");}

		if(chkNull(BodyTmp.weightRgt))
		{
			cntrVo.weightRgt.add(i,BodyTmp.weightRgt.get(0).toString().trim());
		}
		else
		{cntrVo.weightRgt.add(i,"");}

		if(chkNull(BodyTmp.wightLeft))
		{
			cntrVo.wightLeft.add(i,BodyTmp.wightLeft.get(0).toString().trim());
		}
		else
		{	cntrVo.wightLeft.add(i,"");}

		// dangerous goods entries of this container
		if(chkNull(BodyTmp.dgBool))
		{
			try
			{
				// dgBool holds one "DGS" per DGS segment, so this loop runs once per segment. z
				// then picks that segment's value from each DanTmp list.
				for(int z=0;z<BodyTmp.dgBool.size();z++)
				{
					if(BodyTmp.dgBool.get(z).toString().trim().equalsIgnoreCase("DGS"))
					{
						if(chkNull(cntrVo.ContaineridentNumber))
						{
							// Container number and stowage position come from DanTmp's first
							// entry, filled by EQD, and are the same for every DGS of the
							// container.
							dgVo.containerId.add(DanTmp.containerId.get(0).toString().trim());
						}
						else
						{
							dgVo.containerId.add("");
						}

						if(chkNull(cntrVo.LocationIdentiy))
						{
							dgVo.stowno.add(DanTmp.stowno.get(0).toString().trim());
						}
						else
						{
							dgVo.stowno.add("");
						}

						// Every list is checked at position z, so a list shorter than the number
						// of DGS segments gives "" instead of throwing.
						if(chkNull_DG(DanTmp.ems,z))
						{
							dgVo.ems.add(DanTmp.ems.get(z).toString().trim());
						}
						else
						{
							dgVo.ems.add("");
						}

						if(chkNull_DG(DanTmp.mfag,z))
						{
							dgVo.mfag.add(DanTmp.mfag.get(z).toString().trim());
						}
						else
						{
							dgVo.mfag.add("");
						}

						if(chkNull_DG(DanTmp.netWeight,z))
						{
							dgVo.netWeight.add(DanTmp.netWeight.get(z).toString().trim());
						}
						else
						{
							dgVo.netWeight.add("");}

						if(chkNull_DG(DanTmp.dgRegu,z))
						{
							dgVo.dgRegu.add(DanTmp.dgRegu.get(z).toString().trim());
						}
						else
						{
							dgVo.dgRegu.add("");
						}

						if(chkNull_DG(DanTmp.dglm1,z))
						{
							dgVo.dglm1.add(DanTmp.dglm1.get(z).toString().trim());}else{dgVo.dglm1.add("");}
						if(chkNull_DG(DanTmp.dglm2,z))
						{
							dgVo.dglm2.add(DanTmp.dglm2.get(z).toString().trim());}else{dgVo.dglm2.add("");}
						if(chkNull_DG(DanTmp.dglm3,z))
						{
							dgVo.dglm3.add(DanTmp.dglm3.get(z).toString().trim());}else{dgVo.dglm3.add("");}
						if(chkNull_DG(DanTmp.flashPoint,z))
						{dgVo.flashPoint.add(DanTmp.flashPoint.get(z).toString().trim());}
						else{dgVo.flashPoint.add("");}
						if(chkNull_DG(DanTmp.freeTxt,z))
						{dgVo.freeTxt.add(DanTmp.freeTxt.get(z).toString().trim());}else{dgVo.freeTxt.add("");}
						if(chkNull_DG(DanTmp.ftxBool,z))
						{
							if(DanTmp.ftxBool.get(z)!=null)
							{dgVo.ftxBool.add(DanTmp.ftxBool.get(z).toString().trim());}else{dgVo.ftxBool.add("");}
						}
						else{dgVo.ftxBool.add("");}
						if(chkNull_DG(DanTmp.haidLower,z))
						{dgVo.haidLower.add(DanTmp.haidLower.get(z).toString().trim());}else{dgVo.haidLower.add("");}
						if(chkNull_DG(DanTmp.haidUpper,z))
						{dgVo.haidUpper.add(DanTmp.haidUpper.get(z).toString().trim());}else{dgVo.haidUpper.add("");}
						if(chkNull_DG(DanTmp.harzCode,z))
						{dgVo.harzCode.add(DanTmp.harzCode.get(z).toString().trim());}else{dgVo.harzCode.add("");}
						if(chkNull_DG(DanTmp.harzPgNo,z))
						{dgVo.harzPgNo.add(DanTmp.harzPgNo.get(z).toString().trim());}else{dgVo.harzPgNo.add("");}
						if(chkNull_DG(DanTmp.meaUnit,z))
						{dgVo.meaUnit.add(DanTmp.meaUnit.get(z).toString().trim());}else{dgVo.meaUnit.add("");}
						if(chkNull_DG(DanTmp.packGroup,z))
						{dgVo.packGroup.add(DanTmp.packGroup.get(z).toString().trim());}else{dgVo.packGroup.add("");}
						if(chkNull_DG(DanTmp.txtsubQua,z))
						{dgVo.txtsubQua.add(DanTmp.txtsubQua.get(z).toString().trim());}else{dgVo.txtsubQua.add("");}
						if(chkNull_DG(DanTmp.undg,z))
						{dgVo.undg.add(DanTmp.undg.get(z).toString().trim());}else{dgVo.undg.add("");}

					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	private void insOpera(String oper)
	{
	}

	public String display()
	{
		return "display";
	}

	/**
	 * True only when the list's first entry exists, is non-null and is not blank after trimming.
	 * Later entries are not examined, and the list itself must not be null.
	 */
	private boolean chkNull(ArrayList arr)
	{
		boolean check=false;
		if(!(arr.size() ==0) && (arr.get(0)!=null)  && (arr.get(0).toString().trim().length() !=0))
		{
			check=true;
		}
		return check;
	}

	/**
	 * True when position z exists in the list and its entry is non-blank. A null list, a short
	 * list or any exception gives false, so the caller stores "".
	 */
	private boolean chkNull_DG(ArrayList arr,int z)
	{
		boolean check=true;
		try
		{
			if(!(arr == null )&& !(arr.size() ==0)&& arr.size() > z && (arr.get(z)!=null) && (arr.get(z).toString().trim().length() !=0))
				check=true;
			else
				check=false;
		}
		catch(Exception e)
		{
			check=false;
			System.out.println("chkNull_DG ===>");
		}
		return check;
	}
}
