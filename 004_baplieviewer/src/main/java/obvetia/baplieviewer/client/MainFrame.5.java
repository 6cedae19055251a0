package obvetia.baplieviewer.client;
import com.sysalor.table.ListTableModel;
import com.sysalor.tree.TreeTable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import obvetia.baplieviewer.client.grid.CargoVo;
import obvetia.baplieviewer.client.grid.DGVoDetails;
import obvetia.baplieviewer.client.grid.MainVo;
import obvetia.baplieviewer.shared.vo.OnBoardVO;

/**
 * Frame that keeps the loaded units and every report and summary collection as package-visible
 * fields. loadGrid replaces these fields wholesale on each call.
 */
public class MainFrame extends JFrame {

    ListTableModel MainGridmodel;
    ArrayList HSDBB = new ArrayList();
    MainVo vob = null;
    CargoVo vob4 = null;
    DGVoDetails Dgdet = null;
    ArrayList slot_operator = null;

    Hashtable maindetails = new Hashtable();
    Hashtable cargodetails = new Hashtable();
    Hashtable dgdetails = new Hashtable();

    ArrayList row_Main = new ArrayList();
    ArrayList row_DG = new ArrayList();
    ArrayList row_VGM = new ArrayList();
    ArrayList mainOper = new ArrayList();
    ArrayList mainISO = new ArrayList();
    Hashtable ISOKey = new Hashtable();
    Hashtable HashISO = new Hashtable();
    Hashtable HashISORemap = new Hashtable();
    Hashtable HashPortRemap = new Hashtable();
    Hashtable HashOprRemap = new Hashtable();
    ArrayList gblContainerList = new ArrayList();
    // Oog Details Array for Report Generation
    ArrayList gbloogdetails = new ArrayList();
    ArrayList gblCargoRemarks = new ArrayList();
    //Reefer Details Array for report generation
    ArrayList gblreefer = new ArrayList();
    // Cargo and Operator Summary Grid
    ArrayList GblCargoSummary = new ArrayList(), gblCntrTypeSummary = new ArrayList(), GblOperSummary = new ArrayList();
    // Imdg Summary Array for Report Generation
    ArrayList GblImdg = new ArrayList();
    ArrayList gblIMDGList = new ArrayList();
    ArrayList CarSummGblList = new ArrayList(), OprSummGblList = new ArrayList();
    Hashtable HashContainerData = new Hashtable();

    private Thread thread_load;
    private TreeTable MainGrid;
    private JComboBox cmbUnits;

    /**
     * Rebuilds every grid and report collection from HashLoad, whose values must be OnBoardVO,
     * then adds the main rows to MainGridmodel and takes row_VGM from the "Array" entry of
     * HashMain. A null or empty HashLoad skips the per-unit pass. The summary pass still runs: the
     * container-type summary gets its 20 rows of zeros, and the operator, IMDG and cargo summaries
     * stay empty. Any exception that reaches the outer catch calls StopThread and stops
     * thread_load, so the grid gets no new rows.
     */
    private void loadGrid(Hashtable HashLoad, Hashtable HashMain) {
        try {
            // Each list and table is replaced with a new instance, not cleared. Repeated loads
            // therefore never append to earlier results, and any caller still holding an old
            // reference keeps the previous content.
            gblContainerList = new ArrayList();
            gbloogdetails = new ArrayList();
            gblCargoRemarks = new ArrayList();
            gblreefer = new ArrayList();
            GblCargoSummary = new ArrayList();
            gblCntrTypeSummary = new ArrayList();
            GblOperSummary = new ArrayList();
            GblImdg = new ArrayList();
            gblIMDGList = new ArrayList();
            CarSummGblList = new ArrayList();
            OprSummGblList = new ArrayList();
            HashContainerData = new Hashtable();
            HSDBB = new ArrayList();
            // Formats with at least one integer digit and exactly two decimals, so 441.9087
            // becomes "441.91". DecimalFormat built from a pattern uses the default locale's
            // symbols. If that locale's decimal separator is a comma, Float.parseFloat below
            // throws, and the catch falls back to unrounded tonnes.
            DecimalFormat dfmNew = new DecimalFormat("######0.00");

            ISOKey = new Hashtable();
            mainISO = new ArrayList();
            mainOper = new ArrayList();
            maindetails = new Hashtable();
            cargodetails = new Hashtable();
            dgdetails = new Hashtable();

            HashContainerData = new Hashtable();

            row_Main = new ArrayList();
            row_DG = new ArrayList();
            row_VGM = new ArrayList();
            Hashtable LocalHash = new Hashtable();
            ArrayList ImdgGblList = new ArrayList();
            Hashtable LocalImdgHash = new Hashtable();
            Hashtable LocalCTSHash = new Hashtable();
            Hashtable OprLocalHash = new Hashtable();

            System.out.println("Load grid Method Calling ");
            OnBoardVO obvo = new OnBoardVO();
            ArrayList TankKey = new ArrayList();
            ArrayList TankList = new ArrayList();
            slot_operator = new ArrayList();
            String Stow_bay = "";
            String Size = "";
            ArrayList LocalArray = new ArrayList();
            // Without units the per-unit pass is skipped, and MainGrid is not read for its row
            // count.
            if (HashLoad != null && HashLoad.size() > 0) {
                Set hkeyset = HashLoad.keySet();
                Iterator hit = hkeyset.iterator();
                // Row numbers continue after the rows already in MainGrid, so a second load starts
                // where the grid ends. j restarts at 0 for each load and is stored as rowVal and
                // row_dg.
                int i = MainGrid.getRowCount();

                int j = 0;
                while (hit.hasNext()) {
                    Size = "";
                    Stow_bay = "";
                    String keyval = hit.next().toString();
                    keyval.toString();
                    // Every value must be an OnBoardVO. Any other type throws ClassCastException
                    // into the outer catch, and nothing is added to the grid.
                    obvo = (OnBoardVO) HashLoad.get(keyval);
                    vob = new MainVo();
                    vob4 = new CargoVo();
                    Dgdet = new DGVoDetails();

                    if (keyval == null) {
                        vob.Key = "";
                    } else {
                        vob.Key = keyval;
                    }
                    vob.Row = i + 1;
                    // A non-blank container number counts as one unit. Otherwise sStatus decides:
                    // "FC" uses iReCnt, "FP" counts 1, and anything else uses iTotCnt. The
                    // comparison trims and ignores case. A null sStatus on this path throws into
                    // the outer catch and ends the load.
                    if (obvo.sCntr != null) {
                        if (obvo.sCntr.trim().length() != 0) {
                            vob.Count = 1;
                        } else {
                            if (obvo.sStatus.trim().equalsIgnoreCase("FC")) {
                                vob.Count = obvo.iReCnt;
                            } else if (obvo.sStatus.trim().equalsIgnoreCase("FP")) {
                                vob.Count = 1;
                            } else {
                                vob.Count = obvo.iTotCnt;
                            }
                        }
                    } else {
                        if (obvo.sStatus.trim().equalsIgnoreCase("FC")) {
                            vob.Count = obvo.iReCnt;
                        } else if (obvo.sStatus.trim().equalsIgnoreCase("FP")) {
                            vob.Count = 1;
                        } else {
                            vob.Count = obvo.iTotCnt;
                        }
                    }
                    if (obvo.sCntr == null) {
                        vob.containerno = "";
                    } else {
                        vob.containerno = obvo.sCntr;
                    }
                    //Convert the ISO size value
                    try {
                        if (HashISORemap.get(obvo.sISO.toString().trim() + "-1") != null) {
                            Size = HashISORemap.get(obvo.sISO.toString().trim() + "-1").toString().trim();
                            obvo.sISO = Size;
                        } else {
                            Size = "";
                        }
                        if (HashPortRemap.get(obvo.sFDst.toString().trim() + "-1") != null) {
                            Size = HashPortRemap.get(obvo.sFDst.toString().trim() + "-1").toString().trim();
                            obvo.sFDst = Size;
                        } else {
                            Size = "";
                        }

                        if (HashPortRemap.get(obvo.sPol.toString().trim() + "-1") != null) {
                            Size = HashPortRemap.get(obvo.sPol.toString().trim() + "-1").toString().trim();
                            obvo.sPol = Size;
                        } else {
                            Size = "";
                        }

                        if (HashPortRemap.get(obvo.sPod.toString().trim() + "-1") != null) {
                            Size = HashPortRemap.get(obvo.sPod.toString().trim() + "-1").toString().trim();
                            obvo.sPod = Size;
                        } else {
                            Size = "";
                        }

                        if (HashOprRemap.get(obvo.sOpr.toString().trim() + "-1") != null) {
                            obvo.sOpr = HashOprRemap.get(obvo.sOpr.toString().trim() + "-1").toString().trim();
                        } else {
                            Size = "";
                        }
                        // Size is only scratch space in the remap steps above. Resetting it here
                        // means that only the HashISO "-1" lookup decides vob.Type and the Size
                        // used later for 20/40/45 grouping, TEU and the report rows.
                        Size = "";
                        if (HashISO.get(obvo.sISO.toString().trim() + "-1") != null) {
                            Size = HashISO.get(obvo.sISO.toString().trim() + "-1").toString().trim();
                        } else {
                            Size = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // vob.Type is the HashISO size for the remapped ISO code, or "" when there is
                    // none.
                    vob.Type = Size;

                    vob.Weight = obvo.fWeight; // in kgs
                    vob.VGMWt = obvo.vgmWeight;

                    // A positive VGM weight takes precedence over the declared weight and marks
                    // the row as VGM. A value of zero or less falls back to fWeight. For example,
                    // declared 22000 and VGM 22450 give GWK 22450 with isVGM true.
                    try {
                        if (obvo.vgmWeight > 0) {
                            vob.GWK = obvo.vgmWeight;
                            vob.isVGM = true;
                        } else {
                            vob.GWK = obvo.fWeight;
                            vob.isVGM = false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // Despite its name, GWK_t ends up in the selected display unit, not always
                        // tonnes. Every weight sum below that reads GWK_t is in that unit:
                        // container-type, operator, IMDG gross, 20'/40' and BB weights. The
                        // per-POL "Total Weight" and the reefer and IMDG report rows use GWK,
                        // which is in kilograms.
                        vob.GWK_t = Float.parseFloat(String.valueOf(vob.GWK * 0.001)); //in metric tones
                    } catch (Exception e) {

                    }
                    // Only the text before the first "-" of the selected unit item is compared,
                    // trimmed and ignoring case. This line sits outside the inner try, so a null
                    // selection throws into the outer catch and ends the load.
                    String[] Strunit = null;
                    Strunit = cmbUnits.getSelectedItem().toString().trim().split("-");

                    try {
                        // The conversion factors take kilograms to the unit chosen in cmbUnits,
                        // and the result is rounded to two decimals by dfmNew. For GWK 22450 kg: t
                        // 22.45, cwt(UK) 441.91, cwt(US) 494.94, ton(UK) 22.10, ton(US) 24.75,
                        // st(UK) 3535.27. A unit that matches no branch keeps the unrounded tonnes
                        // value set above.
                        if (Strunit[0] != null && Strunit[0].toString().trim().equalsIgnoreCase("t")) {
                            vob.GWK_t = Float.parseFloat(dfmNew.format(Float.parseFloat(String.valueOf(vob.GWK * 0.001)))); //t
                        } else if (Strunit[0] != null && Strunit[0].toString().trim().equalsIgnoreCase("cwt(UK)")) {
                            vob.GWK_t = Float.parseFloat(dfmNew.format(Float.parseFloat(String.valueOf(vob.GWK * 0.01968413)))); //cwt(UK)
                        } else if (Strunit[0] != null && Strunit[0].toString().trim().equalsIgnoreCase("cwt(US)")) {
                            vob.GWK_t = Float.parseFloat(dfmNew.format(Float.parseFloat(String.valueOf(vob.GWK * 0.02204623)))); //cwt(US)
                        } else if (Strunit[0] != null && Strunit[0].toString().trim().equalsIgnoreCase("ton(UK)")) {
                            vob.GWK_t = Float.parseFloat(dfmNew.format(Float.parseFloat(String.valueOf(vob.GWK * 0.0009842073)))); //ton(UK)
                        } else if (Strunit[0] != null && Strunit[0].toString().trim().equalsIgnoreCase("ton(US)")) {
                            vob.GWK_t = Float.parseFloat(dfmNew.format(Float.parseFloat(String.valueOf(vob.GWK * 0.0011023122)))); //ton(US)
                        } else if (Strunit[0] != null && Strunit[0].toString().trim().equalsIgnoreCase("st(UK)")) {
                            vob.GWK_t = Float.parseFloat(dfmNew.format(Float.parseFloat(String.valueOf(vob.GWK * 0.15747304)))); //st(UK)
                        }

                        // The header of column 11 is rewritten for every unit, so it always shows
                        // the last unit name. A grid with fewer than 12 columns throws here, and
                        // the catch resets this unit's weight to plain tonnes.
                        MainGrid.getColumnModel().getColumn(11).setHeaderValue("WT_" + Strunit[0]);
                    } catch (Exception e) {
                        // This catch covers both the conversion and the header update. Either
                        // failure leaves GWK_t as unrounded tonnes, for example 22.45 for 22450
                        // kg.
                        vob.GWK_t = Float.parseFloat(String.valueOf(vob.GWK * 0.001));
                        e.printStackTrace();
                    }

                    // Null fields become "" so that the trim, contains and equalsIgnoreCase calls
                    // below do not throw.
                    if (obvo.sISO == null) {
                        vob.IS0 = "";
                    } else {
                        vob.IS0 = obvo.sISO;  /// Disp ISO
                    }
                    if (obvo.sPol == null) {
                        vob.POL = "";
                    } else {
                        vob.POL = obvo.sPol;
                    }
                    if (obvo.sPod == null) {
                        vob.POD = "";
                    } else {
                        vob.POD = obvo.sPod;
                    }
                    if (obvo.sOpr == null) {
                        vob.SlotOpr = "";
                    } else {
                        vob.SlotOpr = obvo.sOpr;
                        // slot_operator holds distinct, trimmed, non-blank operators in first-seen
                        // order. mainOper below stores the untrimmed value, including "" for units
                        // with no operator.
                        if (vob.SlotOpr.trim().length() > 0) {
                            if (!slot_operator.contains(vob.SlotOpr.trim())) {
                                slot_operator.add(vob.SlotOpr.trim());
                            }
                        }
                    }
                    if (!mainOper.contains(vob.SlotOpr)) {
                        mainOper.add(vob.SlotOpr);
                    }

                    // mainISO collects each distinct display ISO code once and excludes units
                    // whose container number is "-1". The first unit seen with a code sets its
                    // "~ISO" size in ISOKey, and "~ISHC" always starts as "N".
                    if (mainISO.contains(vob.IS0) == false) {
                        if (!vob.containerno.toString().trim().equalsIgnoreCase("-1")) {
                            mainISO.add(vob.IS0);
                            ISOKey.put(vob.IS0.toString().trim() + "~" + "ISO", Size);
                            ISOKey.put(vob.IS0.toString().trim() + "~" + "ISHC", "N");
                        }
                    }

                    if (obvo.sFDst == null) {
                        vob.FDest = "";
                    } else {
                        vob.FDest = obvo.sFDst;
                    }
                    if (obvo.bMty == false) {
                        vob.ismty = obvo.bMty;
                    } else {
                        vob.ismty = obvo.bMty;
                    }
                    vob.Status = "Baplie";
                    if (obvo.sStowNo == null) {
                        vob.Stowage = "";
                        Stow_bay = "";
                    } else {
                        vob.Stowage = obvo.sStowNo;
                        try {
                            // The bay is the first three characters of the trimmed stow number, so
                            // "0120486" gives "012". A shorter stow number throws here, the
                            // exception is swallowed, and Stow_bay stays "".
                            Stow_bay = obvo.sStowNo.toString().trim().substring(0, 3);
                        } catch (Exception e) {
                        }
                    }

                    if (obvo != null) {
                        vob.isEdited = "";
                    } else {
                        vob.isEdited = "";
                    }
                    vob.rowVal = j;

                    if (obvo.bRfr == false) {
                        vob.IsRfs = obvo.bRfr;
                    } else {
                        vob.IsRfs = obvo.bRfr;
                    }
                    // rfrVo and oogVo are read here outside any inner try, so a null throws into
                    // the outer catch and ends the whole load.
                    vob.RfMin = obvo.rfrVo.fRfrMin;
                    vob.AvgTemp = obvo.rfrVo.fRfrSet;
                    vob.RfMax = obvo.rfrVo.fRfrMax;

                    if (obvo.bOOG == false) {
                        vob.IsOOG = obvo.bOOG;
                    } else {
                        vob.IsOOG = obvo.bOOG;
                    }
                    vob.OOH = obvo.oogVo.fHt;
                    vob.OLF = obvo.oogVo.fFrt;
                    vob.OLA = obvo.oogVo.fAft;
                    vob.OWP = obvo.oogVo.fPSide;
                    vob.OWS = obvo.oogVo.fSbdSide;
                    vob.TheorLoss = obvo.oogVo.theorOOG;
                    vob.ActLoss = obvo.oogVo.actOOG;

                    if (obvo.sSlotOpr == null) {
                        vob.Operator = "";
                    } else {
                        vob.Operator = obvo.sSlotOpr;
                    }

                    if (obvo.sReStowNo == null) {
                        vob.RestowPos = "";
                    } else {
                        vob.RestowPos = obvo.sReStowNo;
                    }

                    if (obvo.sISO == null) {
                        vob.EqpType = "";
                    }
                    if (obvo.remarks == null) {
                        vob.Remarks = "";
                    } else {
                        vob.Remarks = obvo.remarks;
                    }
                    // Hashtable iteration order is unspecified, so row_Main and every report list
                    // follow key hash order, not the order in which HashLoad was filled.
                    // maindetails and dgdetails share vob.Key as their key.
                    vob.id = obvo.idCargo;
                    maindetails.put(vob.Key, vob);
                    row_Main.add(vob);
                    try {
                        // Units whose container number is "-1" also go into HSDBB, a 13-cell row.
                        // It holds the bay, stow, ISO, size, POL, POD, operator and weight in the
                        // display unit. It also holds port, starboard and height dimensions with "
                        // CMT" appended, between a leading and a trailing blank.
                        if (obvo.sCntr != null && obvo.sCntr.toString().trim().equalsIgnoreCase("-1")) {
                            ArrayList ArrayNew = new ArrayList();
                            ArrayNew.add("");
                            try {
                                ArrayNew.add(Stow_bay);
                            } catch (Exception e) {
                                ArrayNew.add("");
                                e.printStackTrace();
                            }
                            ArrayNew.add(obvo.sStowNo);
                            ArrayNew.add(obvo.sISO);
                            ArrayNew.add(Size);
                            ArrayNew.add(obvo.sPol);
                            ArrayNew.add(obvo.sPod);
                            ArrayNew.add(obvo.sOpr);
                            ArrayNew.add(vob.GWK_t);
                            ArrayNew.add(obvo.oogVo.fPSide + " CMT");
                            ArrayNew.add(obvo.oogVo.fSbdSide + " CMT");
                            ArrayNew.add(obvo.oogVo.fHt + " CMT");
                            ArrayNew.add("");
                            HSDBB.add(ArrayNew);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //For Stacking list
                    try {
                        ArrayList dataLocal = new ArrayList();
                        ArrayList dataLoc = new ArrayList();
                        // Builds 27 rows, numbered -1 through 25, each with five cells: a blank,
                        // the left label, the left value, the right label and the right value. The
                        // order of the branches is the printed order of the stacking sheet.
                        for (int dataCount = -1; dataCount < 26; dataCount++) {

                            if (dataCount == -1) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Container Id :");
                                dataLocal.add(obvo.sCntr);
                                dataLocal.add("Hazard Code : ");
                                // Every stacking-list row reads index 0 of the dgVo lists, even
                                // for non-hazardous units. An empty list throws, and the catch
                                // below then skips this unit's stacking entry entirely. A stored
                                // "-1" is shown as a blank cell.
                                if (obvo.dgVo.HazardCodeId.get(0) != null) {
                                    if (!"-1".equalsIgnoreCase(obvo.dgVo.HazardCodeId.get(0).toString())) {
                                        dataLocal.add(obvo.dgVo.HazardCodeId.get(0).toString());
                                    } else {
                                        dataLocal.add("");
                                    }
                                } else {
                                    dataLocal.add("");
                                }
                            } else if (dataCount == 0) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Bay :");
                                dataLocal.add(Stow_bay);
                                dataLocal.add("IMDG Page No :");
                                if (obvo.dgVo.HaSubPgNo.get(0) != null) {
                                    if (!"-1".equalsIgnoreCase(obvo.dgVo.HaSubPgNo.get(0).toString())) {
                                        dataLocal.add(obvo.dgVo.HaSubPgNo.get(0).toString());
                                    } else {
                                        dataLocal.add("");
                                    }
                                } else {
                                    dataLocal.add("");
                                }
                            } else if (dataCount == 1) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Slot : ");
                                dataLocal.add(obvo.sStowNo);
                                dataLocal.add("UN Number :");
                                if (obvo.dgVo.UNDG.get(0) != null) {
                                    if (!"-1".equalsIgnoreCase(obvo.dgVo.UNDG.get(0).toString())) {
                                        dataLocal.add(obvo.dgVo.UNDG.get(0).toString());
                                    } else {
                                        dataLocal.add("");
                                    }
                                } else {
                                    dataLocal.add("");
                                }
                            } else if (dataCount == 2) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Size: ");
                                dataLocal.add(Size);
                                dataLocal.add(" Flash Point : ");
                                if (obvo.dgVo.FlashPoint.get(0) != null) {
                                    if (!"-1".equalsIgnoreCase(obvo.dgVo.FlashPoint.get(0).toString())) {
                                        dataLocal.add(obvo.dgVo.FlashPoint.get(0).toString());
                                    } else {
                                        dataLocal.add("");
                                    }
                                } else {
                                    dataLocal.add("");
                                }
                            } else if (dataCount == 3) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add(" Weight :");
                                dataLocal.add(vob.GWK_t);

                                dataLocal.add("Measure units:");
                                dataLocal.add(cmbUnits.getSelectedItem().toString());
                            } else if (dataCount == 4) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Class : ");
                                dataLocal.add(obvo.dgCls);
                                dataLocal.add(" Packing group :");
                                if (obvo.dgVo.HazardCodeId.get(0) != null) {
                                    // This cast needs a String element. Any other type throws
                                    // ClassCastException, which drops the whole stacking entry for
                                    // the unit. The EMS row below has the same rule.
                                    if (!"-1".equalsIgnoreCase((String) obvo.dgVo.HazardCodeId.get(0))) {
                                        dataLocal.add(obvo.dgVo.HazardCodeId.get(0).toString());
                                    } else {
                                        dataLocal.add("");
                                    }
                                } else {
                                    dataLocal.add("");
                                }
                            } else if (dataCount == 5) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add(" Temperature :");
                                dataLocal.add(obvo.rfrVo.fRfrSet);
                                dataLocal.add("  Emrg schedule no : ");
                                if (obvo.dgVo.EMS.get(0) != null) {
                                    if (!"-1".equalsIgnoreCase((String) obvo.dgVo.EMS.get(0))) {
                                        dataLocal.add(obvo.dgVo.EMS.get(0).toString());
                                    } else {
                                        dataLocal.add("");
                                    }
                                } else {
                                    dataLocal.add("");
                                }
                            } else if (dataCount == 6) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Cargo status:");
                                if (obvo.bMty == false) {
                                    dataLocal.add("Full");
                                } else {
                                    dataLocal.add("Mt");
                                }
                                dataLocal.add("Medical first aid guide no :");
                                dataLocal.add("");
                            } else if (dataCount == 7) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Load port :  ");
                                dataLocal.add(obvo.sPol);
                                dataLocal.add("Orange hazard place card Upper part identifier : ");
                                dataLocal.add("");
                            } else if (dataCount == 8) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add(" Discharge port :");
                                dataLocal.add(obvo.sPod);
                                dataLocal.add(" Orange hazard place card Lower part identifier :");
                                dataLocal.add(" ");
                            } else if (dataCount == 9) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add(" Delivery port :  ");
                                dataLocal.add(obvo.sPod);
                                dataLocal.add("Dangerous good label 1 :  ");
                                dataLocal.add(" ");
                            } else if (dataCount == 10) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Optional port  :");
                                dataLocal.add(obvo.sFDst);
                                dataLocal.add("Dangerous good label 2 :");
                                dataLocal.add("");
                            } else if (dataCount == 11) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Carrier  : ");
                                dataLocal.add(obvo.sOpr);
                                dataLocal.add("Dangerous good label 3 : ");
                                dataLocal.add(" ");
                            } else if (dataCount == 12) {

                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Comodity  : ");
                                dataLocal.add("");
                                dataLocal.add("Dangerous goods additional information's :  ");
                                dataLocal.add("");
                            } else if (dataCount == 13) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Handling Remark :  ");
                                dataLocal.add("");
                                dataLocal.add("Net Weight of dangerous cargo : ");
                                dataLocal.add(" ");
                            } else if (dataCount == 14) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Container Remark : ");
                                dataLocal.add(" ");
                                dataLocal.add(" DG-Reference :");
                                dataLocal.add(" ");
                            } else if (dataCount == 15) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Special Instruction : ");
                                dataLocal.add("");
                                dataLocal.add(" Dangerous goods technical name :  ");
                                dataLocal.add("");
                            } else if (dataCount == 16) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("General Info :  ");
                                dataLocal.add("");
                                dataLocal.add(" ");
                                dataLocal.add("");
                            } else if (dataCount == 17) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("   ");
                                dataLocal.add("");
                                dataLocal.add("Measure units :");
                                dataLocal.add("");
                            } else if (dataCount == 18) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Container type  :  ");
                                dataLocal.add(obvo.sISO);
                                dataLocal.add("Minimum range : ");
                                dataLocal.add(obvo.rfrVo.fRfrMin);
                            } else if (dataCount == 19) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Lenght:  ");
                                dataLocal.add(" ");
                                dataLocal.add("Maximum range :  ");
                                dataLocal.add(obvo.rfrVo.fRfrMax);
                            } else if (dataCount == 20) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Height :  ");
                                dataLocal.add("");
                                dataLocal.add("   ");
                                dataLocal.add("");
                            } else if (dataCount == 21) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Width  :  ");
                                dataLocal.add("");
                                dataLocal.add("Off-standard dim. Front : ");
                                dataLocal.add("");
                            } else if (dataCount == 22) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("GroupType  :  ");
                                dataLocal.add("1");
                                dataLocal.add("Off-standard dim. Back :");
                                dataLocal.add("2");
                            } else if (dataCount == 23) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Description  :  ");
                                dataLocal.add("");
                                dataLocal.add("  Off-standard dim. Right : ");
                                dataLocal.add("");
                            } else if (dataCount == 24) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add(" ");
                                dataLocal.add("");
                                dataLocal.add("  Off-standard dim. Left : ");
                                dataLocal.add("");
                            } else if (dataCount == 25) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add(" ");
                                dataLocal.add("");
                                dataLocal.add("  Off-standard dim. Top : ");
                                dataLocal.add("");
                            }
                            dataLoc.add(dataLocal);
                        }
                        // Stacking data is keyed by container number. A duplicate number replaces
                        // the earlier entry. All "-1" units share one key, so only the last one is
                        // kept. Hashtable rejects a null key, so a unit without a container number
                        // gets no entry.
                        HashContainerData.put(obvo.sCntr, dataLoc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ///cts summary
                    try {
                        // Container-type counters are keyed "<bucket>~Full", "~Empty" and "~Wgt".
                        // The size from HashISO puts each unit in 20FT, 40FT or 45FT, and every
                        // other size in "others". The OOG, DG and group-type buckets are counted
                        // as well, so one unit can sit in several buckets. For example, a
                        // hazardous 20-foot OOG unit adds to 20FT, OOG and DG.
                        String str = "N";
                        String HN = (String) HashISO.get(obvo.sISO + "-1");
                        String weight = String.valueOf(vob.GWK_t);
                        if ("20".toString().trim().equalsIgnoreCase(HN)) {
                            str = "Y";
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey("20FT~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("20FT~Full").toString());
                                    v1++;
                                    LocalCTSHash.put("20FT~Full", v1);
                                } else {
                                    LocalCTSHash.put("20FT~Full", 1);
                                }
                            }
                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey("20FT~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("20FT~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put("20FT~Empty", v1);
                                } else {
                                    LocalCTSHash.put("20FT~Empty", 1);
                                }
                            }
                            // The first weight is stored as the string form of GWK_t and later
                            // ones as Double. Both are read back through toString and parseDouble,
                            // so the mixed types add up correctly. For example, 22.45 then 10.0
                            // gives 32.45.
                            if (LocalCTSHash.containsKey("20FT~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get("20FT~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put("20FT~Wgt", v1);
                            } else {
                                LocalCTSHash.put("20FT~Wgt", weight);
                            }
                        }
                        if ("40".toString().trim().equalsIgnoreCase(HN)) {
                            str = "Y";

                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey("40FT~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("40FT~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put("40FT~Empty", v1);
                                } else {
                                    LocalCTSHash.put("40FT~Empty", 1);
                                }
                            }
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey("40FT~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("40FT~Full").toString());
                                    v1++;
                                    LocalCTSHash.put("40FT~Full", v1);
                                } else {
                                    LocalCTSHash.put("40FT~Full", 1);
                                }
                            }

                            if (LocalCTSHash.containsKey("40FT~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get("40FT~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put("40FT~Wgt", v1);
                            } else {
                                LocalCTSHash.put("40FT~Wgt", weight);
                            }
                        }
                        if ("45".toString().trim().equalsIgnoreCase(HN)) {
                            str = "Y";
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey("45FT~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("45FT~Full").toString());
                                    v1++;
                                    LocalCTSHash.put("45FT~Full", v1);
                                } else {
                                    LocalCTSHash.put("45FT~Full", 1);
                                }
                            }
                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey("45FT~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("45FT~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put("45FT~Empty", v1);
                                } else {
                                    LocalCTSHash.put("45FT~Empty", 1);
                                }
                            }
                            if (LocalCTSHash.containsKey("45FT~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get("45FT~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put("45FT~Wgt", v1);
                            } else {
                                LocalCTSHash.put("45FT~Wgt", weight);
                            }
                        }
                        if ("N".toString().trim().equalsIgnoreCase(str)) {
                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey("others~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("others~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put("others~Empty", v1);
                                } else {
                                    LocalCTSHash.put("others~Empty", 1);
                                }
                            }
                            if (LocalCTSHash.containsKey("others~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get("others~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put("others~Wgt", v1);
                            } else {
                                LocalCTSHash.put("others~Wgt", weight);
                            }
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey("others~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("others~Full").toString());
                                    v1++;
                                    LocalCTSHash.put("others~Full", v1);
                                } else {
                                    LocalCTSHash.put("others~Full", 1);
                                }
                            }
                        }
                        if (obvo.bOOG == true) {
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey("OOG~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("OOG~Full").toString());
                                    v1++;
                                    LocalCTSHash.put("OOG~Full", v1);
                                } else {
                                    LocalCTSHash.put("OOG~Full", 1);
                                }
                            }
                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey("OOG~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("OOG~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put("OOG~Empty", v1);
                                } else {
                                    LocalCTSHash.put("OOG~Empty", 1);
                                }
                            }
                            if (LocalCTSHash.containsKey("OOG~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get("OOG~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put("OOG~Wgt", v1);
                            } else {
                                LocalCTSHash.put("OOG~Wgt", weight);
                            }
                        }
                        if (obvo.bHaz == true) {
                            if (LocalCTSHash.containsKey("DG")) {
                                int v1 = Integer.parseInt(LocalCTSHash.get("DG").toString());
                                v1++;
                                LocalCTSHash.put("DG", v1);
                            } else {
                                LocalCTSHash.put("DG", 1);
                            }
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey("DG~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("DG~Full").toString());
                                    v1++;
                                    LocalCTSHash.put("DG~Full", v1);
                                } else {
                                    LocalCTSHash.put("DG~Full", 1);
                                }
                            }
                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey("DG~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("DG~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put("DG~Empty", v1);
                                } else {
                                    LocalCTSHash.put("DG~Empty", 1);
                                }
                            }
                            if (LocalCTSHash.containsKey("DG~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get("DG~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put("DG~Wgt", v1);
                            } else {
                                LocalCTSHash.put("DG~Wgt", weight);
                            }
                        }
                        // group type of the ISO code
                        String GType = "";
                        // The group type is the HashISO entry for the trimmed ISO code plus "-2".
                        // A missing or blank entry adds nothing to any group bucket.
                        if (HashISO.get(obvo.sISO.toString().trim() + "-2") != null) {
                            GType = HashISO.get(obvo.sISO.toString().trim() + "-2").toString().trim();
                        }

                        if (GType != null && GType.toString().trim().length() > 0) {
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey(GType + "~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get(GType + "~Full").toString());
                                    v1++;
                                    LocalCTSHash.put(GType + "~Full", v1);
                                } else {
                                    LocalCTSHash.put(GType + "~Full", 1);
                                }
                            }
                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey(GType + "~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get(GType + "~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put(GType + "~Empty", v1);
                                } else {
                                    LocalCTSHash.put(GType + "~Empty", 1);
                                }
                            }
                            if (LocalCTSHash.containsKey(GType + "~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get(GType + "~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put(GType + "~Wgt", v1);
                            } else {
                                LocalCTSHash.put(GType + "~Wgt", weight);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //End CTS Type

                    try {
                        //For Container Summary Details...
                        LocalArray = new ArrayList();
                        // The container summary row has 16 cells: blank, bay, stow, container,
                        // size, POL, POD, weight in the display unit, operator, ISO, first IMDG
                        // class or blank, reefer set temperature, OOG height, "Full" or "MT",
                        // final destination, blank. An empty HazardCodeId throws and drops the
                        // row.
                        LocalArray.add("");
                        LocalArray.add(Stow_bay);
                        LocalArray.add(obvo.sStowNo);
                        LocalArray.add(obvo.sCntr);
                        LocalArray.add(Size);
                        LocalArray.add(obvo.sPol);
                        LocalArray.add(obvo.sPod);
                        LocalArray.add(vob.GWK_t);
                        LocalArray.add(obvo.sOpr);
                        LocalArray.add(obvo.sISO);
                        // Imdg Class
                        if ((obvo.dgVo.HazardCodeId != null && obvo.dgVo.HazardCodeId.get(0) != null) && !obvo.dgVo.HazardCodeId.get(0).toString().trim().equalsIgnoreCase("-1")) {
                            LocalArray.add(obvo.dgVo.HazardCodeId.get(0));
                        } else {
                            LocalArray.add("");
                        }
                        LocalArray.add(obvo.rfrVo.fRfrSet);
                        LocalArray.add(obvo.oogVo.fHt);
                        if (obvo.bMty == false) {
                            LocalArray.add("Full");
                        } else {
                            LocalArray.add("MT");
                        }
                        LocalArray.add(obvo.sFDst);
                        LocalArray.add("");
                        gblContainerList.add(LocalArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //For OOG Reports...
                    if (obvo.bOOG == true) {
                        // OOG report row: blank, bay, stow, container, ISO, POL, POD, then height,
                        // port, starboard, aft and front, followed by the weight in the display
                        // unit.
                        LocalArray = new ArrayList();
                        LocalArray.add("");
                        LocalArray.add(Stow_bay);
                        LocalArray.add(obvo.sStowNo);
                        LocalArray.add(obvo.sCntr);
                        LocalArray.add(obvo.sISO);
                        LocalArray.add(obvo.sPol);
                        LocalArray.add(obvo.sPod);
                        LocalArray.add(obvo.oogVo.fHt);
                        LocalArray.add(obvo.oogVo.fPSide);
                        LocalArray.add(obvo.oogVo.fSbdSide);
                        LocalArray.add(obvo.oogVo.fAft);
                        LocalArray.add(obvo.oogVo.fFrt);
                        LocalArray.add(vob.GWK_t);
                        gbloogdetails.add(LocalArray);
                    }

                    // Every unit gets a cargo remarks row, whatever its type. This block has no
                    // inner try, so a failure here ends the load.
                    LocalArray = new ArrayList();
                    LocalArray = new ArrayList();
                    LocalArray.add("");
                    LocalArray.add(obvo.sStowNo);
                    LocalArray.add(obvo.sCntr);
                    LocalArray.add(obvo.sISO);
                    LocalArray.add(obvo.sPol);
                    LocalArray.add(obvo.sPod);
                    LocalArray.add("");
                    gblCargoRemarks.add(LocalArray);

                    //For Reefer Details to the Report
                    if (obvo.bRfr == true) {
                        // In the reefer row the weight is GWK in kilograms, not the display unit,
                        // and the set temperature is labelled with the literal "CEL".
                        LocalArray = new ArrayList();
                        LocalArray.add("");
                        LocalArray.add(Stow_bay);
                        LocalArray.add(obvo.sStowNo);
                        LocalArray.add(obvo.sCntr);
                        //Container size added
                        LocalArray.add(Size);
                        LocalArray.add(obvo.sPol);
                        LocalArray.add(obvo.sPod);
                        LocalArray.add(vob.GWK);
                        LocalArray.add(obvo.sOpr);

                        LocalArray.add(obvo.rfrVo.fRfrSet);
                        LocalArray.add("CEL");
                        LocalArray.add(obvo.meaMinTemp);
                        LocalArray.add(obvo.meaMaxTemp);
                        LocalArray.add(" ");
                        gblreefer.add(LocalArray);
                    }
                    //For Cargo,Operator,Cons Summary Details...
                    try {
                        LocalArray = new ArrayList();
                        LocalArray.add(obvo.sStowNo);
                        // CarSummGblList and OprSummGblList keep distinct, trimmed POLs and
                        // operators in first-seen order. That order fixes the row order of the
                        // cargo and operator summaries.
                        if (!CarSummGblList.contains(obvo.sPol.trim())) {
                            CarSummGblList.add(obvo.sPol.trim());
                        }
                        if (!OprSummGblList.contains(obvo.sOpr.trim())) {
                            OprSummGblList.add(obvo.sOpr.trim());
                        } //Oper TotalCnt for Opr & POL
                        // The operator summary separates only size "20". Every other size,
                        // including 40, 45 and unmatched codes, is counted under "40F" or "40E".
                        // Keys are "<POL>~<operator>~20F", and a weight key appends "~Wgt". All
                        // parts are trimmed, so the summary loop must trim in the same way to find
                        // them.
                        String size = (String) HashISO.get(obvo.sISO + "-1");
                        if (obvo.bMty == false) {
                            if ("20".toString().trim().equalsIgnoreCase(size)) {
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F")) {
                                    int v1 = Integer.parseInt(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F").toString().trim());
                                    v1 += 1;
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F", v1);
                                } else {
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F", 1);
                                }
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F" + "~" + "Wgt")) {
                                    double v1 = Double.parseDouble(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F" + "~" + "Wgt").toString().trim());
                                    double v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                    v1 += v2;
                                    v1 = Double.parseDouble(String.valueOf(v1));
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F" + "~" + "Wgt", v1);
                                } else {
                                    int v1 = 1;
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F" + "~" + "Wgt", v1);
                                }
                            } else {
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F")) {
                                    int v1 = Integer.parseInt(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F").toString().trim());
                                    v1 += 1;
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F", v1);
                                } else {
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F", 1);
                                }
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F" + "~" + "Wgt")) {
                                    double v1 = Double.parseDouble(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F" + "~" + "Wgt").toString().trim());
                                    double v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                    v1 += v2;
                                    v1 = Double.parseDouble(String.valueOf(v1));
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F" + "~" + "Wgt", v1);
                                } else {
                                    int v1 = 1;
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F" + "~" + "Wgt", v1);
                                }
                            }
                        } else {
                            if ("20".toString().trim().equalsIgnoreCase(size)) {
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E")) {
                                    int v1 = Integer.parseInt(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E").toString().trim());
                                    v1 += 1;
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E", v1);
                                } else {
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E", 1);
                                }
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E" + "~" + "Wgt")) {
                                    double v1 = Double.parseDouble(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E" + "~" + "Wgt").toString().trim());
                                    double v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                    v1 += v2;
                                    v1 = Double.parseDouble(String.valueOf(v1));
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E" + "~" + "Wgt", v1);
                                } else {
                                    int v1 = 1;
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E" + "~" + "Wgt", v1);
                                }
                            } else {
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E")) {
                                    int v1 = Integer.parseInt(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E").toString().trim());
                                    v1 += 1;
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E", v1);
                                } else {
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E", 1);
                                }
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E" + "~" + "Wgt")) {
                                    double v1 = Double.parseDouble(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E" + "~" + "Wgt").toString().trim());
                                    double v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                    v1 += v2;
                                    v1 = Double.parseDouble(String.valueOf(v1));
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E" + "~" + "Wgt", v1);
                                } else {
                                    int v1 = 1;
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E" + "~" + "Wgt", v1);
                                }
                            }
                        }
                        //Oper TotalCnt for POL    
                        int count1 = 0;
                        count1 += 1;
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "Port")) {
                            int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "Port").toString());
                            v1 += count1;
                            LocalHash.put(obvo.sPol.trim() + "~" + "Port", v1);
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "Port", count1);
                        }
                        //Units
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "Units")) {
                            int v2 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "Units").toString());
                            v2 += 1;
                            LocalHash.put(obvo.sPol.trim() + "~" + "Units", v2);
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "Units", 1);
                        }
                        //TEU

                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "TEU")) {
                            int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "TEU").toString());
                            if ("20".toString().trim().equalsIgnoreCase(Size)) {
                                v1 += 1;
                            } else if ("40".toString().trim().equalsIgnoreCase(Size)) {
                                v1 += 2;
                            }
                            LocalHash.put(obvo.sPol.trim() + "~" + "TEU", v1);
                        } else {
                            int v1 = 0;
                            if ("20".toString().trim().equalsIgnoreCase(Size)) {
                                v1 = 1;
                            } else if ("40".toString().trim().equalsIgnoreCase(Size)) {
                                v1 = 2;
                            }
                            LocalHash.put(obvo.sPol.trim() + "~" + "TEU", v1);
                        }
                        //Total Weight

                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "Total Weight")) {
                            double val1 = Double.parseDouble(LocalHash.get(obvo.sPol.trim() + "~" + "Total Weight").toString().trim());
                            double val2 = Double.parseDouble(String.valueOf(vob.GWK).trim());
                            val1 += val2;
                            LocalHash.put(obvo.sPol.trim() + "~" + "Total Weight", val1);
                        } else {
                            double v1 = Double.parseDouble(String.valueOf(vob.GWK).trim());
                            LocalHash.put(obvo.sPol.trim() + "~" + "Total Weight", v1);
                        }
                        //Reefer
                        if (obvo.bRfr == true) {

                            if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "RF")) {
                                int v3 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "RF").toString());
                                v3 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "RF", v3);
                            } else {
                                LocalHash.put(obvo.sPol.trim() + "~" + "RF", 1);
                            }
                        }
                        //Dry
                        if (obvo.bRfr == false) //indicates Dry containers
                        {
                            if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "Dry")) {
                                int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "Dry").toString());
                                v1 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "Dry", v1);
                            } else {
                                LocalHash.put(obvo.sPol.trim() + "~" + "Dry", 1);
                            }
                        }
                        //class            
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "Class")) {

                            if (obvo.bHaz == true) {
                                int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "Class").toString());
                                v1 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "Class", v1);
                            }
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "Class", 0);
                        }
                        //Full / MT count
                        if (obvo.bMty == false) {
                            if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "Full")) {
                                int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "Full").toString());
                                v1 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "Full", v1);
                            } else {
                                int v1 = 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "Full", v1);
                            }
                        } else if (obvo.bMty == true) {
                            if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "MT")) {
                                int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "MT").toString());
                                v1 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "MT", v1);
                            } else {
                                int v1 = 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "MT", v1);
                            }
                        }
                        //40' count
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "40'")) {
                            int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "40'").toString());
                            if (!"20".toString().trim().equalsIgnoreCase(Size)) {
                                v1 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "40'", v1);
                            }
                        } else if (!"20".toString().trim().equalsIgnoreCase(Size)) {
                            LocalHash.put(obvo.sPol.trim() + "~" + "40'", 1);
                        }
                        //40' weight sum
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "40'-Weight")) {
                            double v1 = Double.parseDouble(LocalHash.get(obvo.sPol.trim() + "~" + "40'-Weight").toString());
                            double v2 = 0;
                            if (!"20".toString().trim().equalsIgnoreCase(Size)) {
                                v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                            }
                            v1 += v2;
                            LocalHash.put(obvo.sPol.trim() + "~" + "40'-Weight", v1);
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "40'-Weight", 0.0);
                        }
                        //20' count
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "20'")) {
                            int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "20'").toString());
                            if ("20".toString().trim().equalsIgnoreCase(Size)) {
                                v1 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "20'", v1);
                            }
                        } else if ("20".toString().trim().equalsIgnoreCase(Size)) {
                            LocalHash.put(obvo.sPol.trim() + "~" + "20'", 1);
                        }
                        //20' weight sum
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "20'-Weight")) {
                            double v1 = Double.parseDouble(LocalHash.get(obvo.sPol.trim() + "~" + "20'-Weight").toString());
                            double v2 = 0;
                            if ("20".toString().trim().equalsIgnoreCase(Size)) {
                                v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                            }
                            v1 += v2;
                            LocalHash.put(obvo.sPol.trim() + "~" + "20'-Weight", v1);
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "20'-Weight", 0);
                        }
                        //BB Units 
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "BB Units")) {
                            int v = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "BB Units").toString());
                            if (obvo.sCntr.equalsIgnoreCase("-1")) {
                                v += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "BB Units", v);
                            }
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "BB Units", 0);
                        }
                        //BB Weight
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "BB-Weight")) {
                            if (obvo.sCntr.equalsIgnoreCase("-1")) {
                                double v1 = Double.parseDouble(LocalHash.get(obvo.sPol.trim() + "~" + "BB-Weight").toString());
                                double v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                v1 += v2;
                                LocalHash.put(obvo.sPol.trim() + "~" + "BB-Weight", v1);
                            }
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "BB-Weight", 0.0);
                        }

                    } catch (Exception e) {
                        System.out.println("Exception while Cargo summary Report ");
                        e.printStackTrace();
                    }
                    ///For IMDG summary Report
                    if (obvo.bHaz == true) {
                        try {

                            int countImdg = 0;
                            obvo.dgVo.HazardCodeId.toString();
                            if (!ImdgGblList.contains(obvo.dgVo.HazardCodeId.get(0))) {
                                ImdgGblList.add(obvo.dgVo.HazardCodeId.get(0).toString());
                            }
                            countImdg += 1;

                            if (LocalImdgHash.containsKey(obvo.dgVo.HazardCodeId.get(0) + "~" + "Imdg")) {
                                int v1 = Integer.parseInt(LocalImdgHash.get(obvo.dgVo.HazardCodeId.get(0) + "~" + "Imdg").toString());
                                v1 += 1;
                                LocalImdgHash.put(obvo.dgVo.HazardCodeId.toString() + "~" + "Imdg", v1);
                            } else {
                                LocalImdgHash.put(obvo.dgVo.HazardCodeId.toString() + "~" + "Imdg", 0);
                            }

                            obvo.dgVo.HazardCodeId.get(0).toString();
                            String HN = (String) HashISO.get(obvo.sISO + "-1");
                            if ("20".toString().trim().equalsIgnoreCase(HN)) {
                                if (LocalImdgHash.containsKey(obvo.dgVo.HazardCodeId.get(0) + "~" + "20")) {
                                    int v2 = Integer.parseInt(LocalImdgHash.get(obvo.dgVo.HazardCodeId.get(0) + "~" + "20").toString());
                                    v2 += 1;
                                    LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "20", v2);
                                } else {
                                    LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "20", 1);
                                }
                            }
                            if ("40".toString().trim().equalsIgnoreCase(HN)) {
                                if (LocalImdgHash.containsKey(obvo.dgVo.HazardCodeId.get(0) + "~" + "40")) {
                                    int v2 = Integer.parseInt(LocalImdgHash.get(obvo.dgVo.HazardCodeId.get(0) + "~" + "40").toString());
                                    v2 += 1;
                                    LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "40", v2);
                                } else {
                                    LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "40", 1);
                                }
                            }
                            if (LocalImdgHash.containsKey(obvo.dgVo.HazardCodeId.get(0) + "~" + "Gross")) {
                                double v2 = Double.parseDouble(LocalImdgHash.get(obvo.dgVo.HazardCodeId.get(0) + "~" + "Gross").toString());
                                double v3 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                v2 += v3;
                                LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "Gross", v2);
                            } else {
                                LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "Gross", 0);
                            }
                            if (LocalImdgHash.containsKey(obvo.dgVo.HazardCodeId.get(0) + "~" + "Net")) {
                                double v2 = Double.parseDouble(LocalImdgHash.get(obvo.dgVo.HazardCodeId.get(0) + "~" + "Gross").toString());
                                double v3 = Double.parseDouble(String.valueOf("0").trim());
                                v2 += v3;
                                LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "Net", v2);
                            } else {
                                LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "Net", 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //For IMDG Report
                        try {
                            // IMDG report row: bay, stow, container, size, POL, POD and weight in
                            // kilograms. It is followed by operator and the first entry of class,
                            // UN number, page, flash point, packing group, EMS and MFAG, between a
                            // leading and a trailing blank.
                            ArrayList LocalArrayImdg = new ArrayList();
                            // For IMDG Report Array
                            LocalArrayImdg = new ArrayList();
                            LocalArrayImdg.add("");
                            LocalArrayImdg.add(Stow_bay);
                            LocalArrayImdg.add(obvo.sStowNo);
                            LocalArrayImdg.add(obvo.sCntr);
                            LocalArrayImdg.add(Size);
                            LocalArrayImdg.add(obvo.sPol);
                            LocalArrayImdg.add(obvo.sPod);
                            LocalArrayImdg.add(vob.GWK);
                            LocalArrayImdg.add(obvo.sOpr);
                            LocalArrayImdg.add(obvo.dgVo.HazardCodeId.get(0));//IMDG Class
                            LocalArrayImdg.add(obvo.dgVo.UNDG.get(0));//UN Num
                            LocalArrayImdg.add(obvo.dgVo.HaSubPgNo.get(0));// Page no
                            LocalArrayImdg.add(obvo.dgVo.FlashPoint.get(0));//Flash Point
                            LocalArrayImdg.add(obvo.dgVo.PackGroup.get(0));//Pack Group
                            LocalArrayImdg.add(obvo.dgVo.EMS.get(0));// EMS No
                            LocalArrayImdg.add(obvo.dgVo.MFAG.get(0));//MFAG
                            LocalArrayImdg.add("");
                            gblIMDGList.add(LocalArrayImdg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Dgdet is one object per hazardous container, and each pass over the DG
                        // indexes overwrites it. As a result, dgdetails and row_DG get one entry
                        // per container, not one per DG line.
                        for (int ksize = 0; ksize < obvo.dgVo.HazardCodeId.size(); ksize++) {
                            // bMain is guarded against its own size, and an entry is main only
                            // when its text is "true", ignoring case. UNDG, DGRegulation and the
                            // other lists are indexed by ksize without a guard. They must be at
                            // least as long as HazardCodeId, because a shorter list throws outside
                            // any inner try and ends the whole load.
                            if (ksize < obvo.dgVo.bMain.size() && obvo.dgVo.bMain.get(ksize).toString().trim().equalsIgnoreCase("true")) {
                                if (keyval == null) {
                                    Dgdet.Key = "";
                                } else {
                                    Dgdet.Key = keyval;
                                }
                                Dgdet.Row = i + 1;
                                if (obvo.sCntr == null) {
                                    Dgdet.containerno = "";
                                } else {
                                    Dgdet.containerno = obvo.sCntr;
                                }
                                if (obvo.sISO == null) {
                                    Dgdet.IS0 = "";
                                } else {
                                    Dgdet.IS0 = obvo.sISO;  /// Disp ISO
                                }
                                if (obvo.bHaz == false) {
                                    Dgdet.Ishaz = obvo.bHaz;
                                } else {
                                    Dgdet.Ishaz = obvo.bHaz;
                                }
                                if (obvo.dgVo.HazardCodeId.get(ksize) != null) {
                                    Dgdet.HazardCodeId = obvo.dgVo.HazardCodeId.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.UNDG.get(ksize) != null) {
                                    Dgdet.UNDG = obvo.dgVo.UNDG.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.DGRegulation.get(ksize) != null) {
                                    Dgdet.DGRegulation = obvo.dgVo.DGRegulation.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.HaSubPgNo.get(ksize) != null) {
                                    Dgdet.HaSubPgNo = obvo.dgVo.HaSubPgNo.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.FlashPoint.get(ksize) != null) {
                                    Dgdet.FlashPoint = obvo.dgVo.FlashPoint.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.MeaUnitQua.get(ksize) != null) {
                                    Dgdet.MeaUnitQua = obvo.dgVo.MeaUnitQua.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.PackGroup.get(ksize) != null) {
                                    Dgdet.PackGroup = obvo.dgVo.PackGroup.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.EMS.get(ksize) != null) {
                                    Dgdet.EMS = obvo.dgVo.EMS.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.MFAG.get(ksize) != null) {
                                    Dgdet.MFAG = obvo.dgVo.MFAG.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.HaIdUpper.get(ksize) != null) {
                                    Dgdet.HaIdUpper = obvo.dgVo.HaIdUpper.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.HaIdLower.get(ksize) != null) {
                                    Dgdet.HaIdLower = obvo.dgVo.HaIdLower.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.DGLM1.get(ksize) != null) {
                                    Dgdet.DGLM1 = obvo.dgVo.DGLM1.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.DGLM2.get(ksize) != null) {
                                    Dgdet.DGLM2 = obvo.dgVo.DGLM2.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.DGLM3.get(ksize) != null) {
                                    Dgdet.DGLM3 = obvo.dgVo.DGLM3.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.FTXBool.get(ksize) != null) {
                                    Dgdet.FTXBool = obvo.dgVo.FTXBool.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.TextSubQua.get(ksize) != null) {
                                    Dgdet.TextSubQua = obvo.dgVo.TextSubQua.get(ksize).toString().trim();
                                }
                                Dgdet.row_dg = j;
                                if (obvo.dgVo.IDdg.get(ksize) != null) {
                                    Dgdet.id_dg = obvo.dgVo.IDdg.get(ksize).toString().trim();
                                }
                            } else {
                                if (keyval == null) {
                                    Dgdet.Key = "";
                                } else {
                                    Dgdet.Key = keyval;
                                }
                                Dgdet.Row = i + 1;
                                if (obvo.sCntr == null) {
                                    Dgdet.containerno = "";
                                } else {
                                    Dgdet.containerno = obvo.sCntr;
                                }
                                if (obvo.sISO == null) {
                                    Dgdet.IS0 = "";
                                } else {
                                    Dgdet.IS0 = obvo.sISO;  /// Disp ISO
                                }
                                if (obvo.bHaz == false) {
                                    Dgdet.Ishaz = obvo.bHaz;
                                } else {
                                    Dgdet.Ishaz = obvo.bHaz;
                                }
                                Dgdet.HazardCodeId = "";
                                Dgdet.UNDG = "";
                                Dgdet.DGRegulation = "";
                                Dgdet.HaSubPgNo = "";
                                Dgdet.FlashPoint = "";
                                Dgdet.MeaUnitQua = "";
                                Dgdet.PackGroup = "";
                                Dgdet.EMS = "";
                                Dgdet.MFAG = "";
                                Dgdet.HaIdUpper = "";
                                Dgdet.HaIdLower = "";
                                Dgdet.DGLM1 = "";
                                Dgdet.DGLM2 = "";
                                Dgdet.DGLM3 = "";
                                Dgdet.FTXBool = "";
                                Dgdet.TextSubQua = "";
                                Dgdet.row_dg = j;

                            }
                        }
                        // Dgdet.Key is the same key as vob.Key, so a hazardous unit can be found
                        // in both maindetails and dgdetails.
                        dgdetails.put(Dgdet.Key, Dgdet);
                        row_DG.add(Dgdet);
                    }
                    // i and j advance exactly once for each HashLoad entry, hazardous or not.
                    i++;
                    j++;
                }
            }
            try {
                ArrayList LocalSummaryList = new ArrayList();
                try {
                    ////Cts summary

                    ArrayList LocalSummaryCtsList = new ArrayList();
                    gblCntrTypeSummary = new ArrayList();
                    // The container-type summary always has exactly 20 rows in fixed order. The
                    // order is: 20FT, 40FT, 45FT, Others, Total, a blank spacer, HighCube, OOG,
                    // Class, BReak Bulk, then GP, VH, BK, BU, RF, UT, FL, PL, TK and SN. Each row
                    // holds a blank, the label, full, empty, total, weight and weight per unit.
                    for (int ctsFor = 0; ctsFor < 20; ctsFor++) {

                        LocalSummaryCtsList = new ArrayList();
                        LocalSummaryCtsList.add("");
                        if (ctsFor == 0) {

                            LocalSummaryCtsList.add("20FT");
                            if (LocalCTSHash.get("20FT~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("20FT~Full").toString().trim());
                            } else {
                                LocalSummaryCtsList.add("0");
                                LocalCTSHash.put("20FT~Full", 0);
                            }
                            if (LocalCTSHash.get("20FT~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("20FT~Empty").toString().trim());
                            } else {
                                LocalSummaryCtsList.add("0");
                                LocalCTSHash.put("20FT~Empty", 0);
                            }
                            // Total units is full plus empty, and the last cell is average weight
                            // per unit. For example, 3 full, 1 empty and weight 60.0 give 4.0
                            // units and an average of 15.0. When no unit was counted, 0 is added
                            // instead of dividing by zero.
                            Double z = Double.parseDouble(LocalCTSHash.get("20FT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("20FT~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("20FT~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("20FT~Wgt").toString().trim());
                            } else {
                                LocalCTSHash.put("20FT~Wgt", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 1) {
                            LocalSummaryCtsList.add("40FT");
                            if (LocalCTSHash.get("40FT~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("40FT~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("40FT~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("40FT~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("40FT~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("40FT~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            Double z = Double.parseDouble(LocalCTSHash.get("40FT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("40FT~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("40FT~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("40FT~Wgt").toString().trim());
                            } else {
                                LocalCTSHash.put("40FT~Wgt", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 2) {
                            LocalSummaryCtsList.add("45FT");
                            if (LocalCTSHash.get("45FT~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("45FT~Full").toString().trim());
                            } else {
                                LocalSummaryCtsList.add("0");
                                LocalCTSHash.put("45FT~Full", 0);
                            }
                            if (LocalCTSHash.get("45FT~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("45FT~Empty").toString().trim());
                            } else {
                                LocalSummaryCtsList.add("0");
                                LocalCTSHash.put("45FT~Empty", 0);
                            }

                            Double z = Double.parseDouble(LocalCTSHash.get("45FT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("45FT~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;

                            if (LocalCTSHash.get("45FT~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("45FT~Wgt").toString().trim());
                            } else {
                                LocalCTSHash.put("45FT~Wgt", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 3) {
                            LocalSummaryCtsList.add("Others");
                            if (LocalCTSHash.get("others~Full") != null) {

                                LocalSummaryCtsList.add(LocalCTSHash.get("others~Full").toString().trim());
                            } else {

                                LocalSummaryCtsList.add("0");
                                LocalCTSHash.put("others~Full", 0);
                            }
                            if (LocalCTSHash.get("others~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("others~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("others~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }

                            double z = Double.parseDouble(LocalCTSHash.get("others~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("others~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("others~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("others~Wgt").toString().trim());
                            } else {
                                LocalCTSHash.put("others~Wgt", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add("0");
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 4) {
                            LocalSummaryCtsList.add("Total");
                            // Total depends on rows 0 to 3 having run first, because they write 0
                            // into LocalCTSHash for any missing Full, Empty or Wgt key so these
                            // parses cannot hit null. Only the four size buckets are added. The
                            // HighCube, OOG, Class and group rows overlap with them and are left
                            // out. For example, full 5+3+0+1 and empty 1+0+0+0 give TTL 10.
                            double Full = Double.parseDouble(LocalCTSHash.get("20FT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("40FT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("45FT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("others~Full").toString().trim());
                            double MT = Double.parseDouble(LocalCTSHash.get("20FT~Empty").toString().trim()) + Double.parseDouble(LocalCTSHash.get("40FT~Empty").toString().trim()) + Double.parseDouble(LocalCTSHash.get("45FT~Empty").toString().trim()) + Double.parseDouble(LocalCTSHash.get("others~Empty").toString().trim());
                            double TTL = MT + Full;
                            double WGT = Double.parseDouble(LocalCTSHash.get("20FT~Wgt").toString().trim()) + Double.parseDouble(LocalCTSHash.get("40FT~Wgt").toString().trim()) + Double.parseDouble(LocalCTSHash.get("45FT~Wgt").toString().trim()) + Double.parseDouble(LocalCTSHash.get("others~Wgt").toString().trim());

                            LocalSummaryCtsList.add(Full); //Full
                            LocalSummaryCtsList.add(MT);// MT
                            LocalSummaryCtsList.add(MT + Full);// TTL
                            LocalSummaryCtsList.add(WGT);//WGT
                            if (TTL != 0) {
                                LocalSummaryCtsList.add(WGT / TTL);//WGT/TTL
                            } else {
                                LocalSummaryCtsList.add(0);//WGT/TTL
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 5) {
                            LocalSummaryCtsList.add(" ");
                            LocalSummaryCtsList.add("");
                            LocalSummaryCtsList.add("");
                            LocalSummaryCtsList.add("");
                            LocalSummaryCtsList.add("");
                            LocalSummaryCtsList.add("");
                            LocalSummaryCtsList.add("");
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 6) {
                            // The rows from HighCube on read the group-type counters keyed by the
                            // HashISO "-2" code. OOG and Class are the exceptions: they read the
                            // OOG and DG counters. A group code other than HC, BB, GP, VH, BK, BU,
                            // RF, UT, FL, PL, TK or SN is counted per unit but never appears in
                            // this summary.
                            LocalSummaryCtsList.add("HighCube");
                            if (LocalCTSHash.get("HC~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("HC~Full").toString().trim());
                            } else {
                                LocalSummaryCtsList.add("0");
                                LocalCTSHash.put("HC~Full", 0);
                            }
                            if (LocalCTSHash.get("HC~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("HC~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("HC~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }

                            double z = Double.parseDouble(LocalCTSHash.get("HC~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("HC~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("HC~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("HC~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add("0");
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 7) {
                            LocalSummaryCtsList.add("OOG");
                            if (LocalCTSHash.get("OOG~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("OOG~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("OOG~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("OOG~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("OOG~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("OOG~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("OOG~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("OOG~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("OOG~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("OOG~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);

                        } else if (ctsFor == 8) {
                            LocalSummaryCtsList.add("Class");
                            if (LocalCTSHash.get("DG~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("DG~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("DG~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("DG~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("DG~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("DG~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("DG~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("DG~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("DG~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("DG~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }

                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 9) {
                            LocalSummaryCtsList.add("BReak Bulk");
                            if (LocalCTSHash.get("BB~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("BB~Full").toString().trim());
                            } else {

                                LocalCTSHash.put("BB~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("BB~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("BB~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("BB~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("BB~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("BB~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("BB~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("BB~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 10) {
                            LocalSummaryCtsList.add("GP-General");
                            if (LocalCTSHash.get("GP~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("GP~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("GP~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("GP~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("GP~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("GP~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("GP~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("GP~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("GP~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("GP~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 11) {
                            LocalSummaryCtsList.add("VH-Ventilated");
                            if (LocalCTSHash.get("VH~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("VH~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("VH~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("VH~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("VH~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("VH~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("VH~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("VH~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("VH~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("VH~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 12) {
                            LocalSummaryCtsList.add("BK-Bulk");
                            if (LocalCTSHash.get("BK~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("BK~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("BK~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("BK~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("BK~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("BK~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("BK~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("BK~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("BK~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("BK~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 13) {

                            LocalSummaryCtsList.add("BU-Bulk");
                            if (LocalCTSHash.get("BU~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("BU~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("BU~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("BU~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("BU~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("BU~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("BU~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("BU~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("BU~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("BU~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 14) {
                            LocalSummaryCtsList.add("RF-Reefer");
                            if (LocalCTSHash.get("RF~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("RF~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("RF~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("RF~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("RF~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("RF~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("RF~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("RF~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("RF~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("RF~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 15) {
                            LocalSummaryCtsList.add("UT-Open top");
                            if (LocalCTSHash.get("UT~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("UT~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("UT~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("UT~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("UT~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("UT~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("UT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("UT~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("UT~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("UT~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 16) {
                            LocalSummaryCtsList.add("FL-Flat");
                            if (LocalCTSHash.get("FL~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("FL~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("FL~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("FL~Empty") != null) {

                                LocalSummaryCtsList.add(LocalCTSHash.get("FL~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("FL~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("FL~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("FL~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("FL~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("FL~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 17) {
                            LocalSummaryCtsList.add("PL-Platinum");
                            if (LocalCTSHash.get("PL~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("PL~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("PL~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("PL~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("PL~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("PL~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("PL~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("PL~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("PL~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("PL~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 18) {
                            LocalSummaryCtsList.add("TK-Tank");
                            if (LocalCTSHash.get("TK~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("TK~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("TK~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("TK~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("TK~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("TK~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("TK~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("TK~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("TK~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("TK~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 19) {
                            LocalSummaryCtsList.add("SN-Unassigned");
                            if (LocalCTSHash.get("SN~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("SN~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("SN~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("SN~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("SN~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("SN~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("SN~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("SN~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("SN~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("SN~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        }
                    }
                    System.out.println("GblCts==========>" + gblCntrTypeSummary.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    System.out.println("OprLocalHash ====>" + OprLocalHash);
                    String str = "N";
                    GblOperSummary = new ArrayList();
                    // The operator summary walks every pair of POL and operator seen. A row is
                    // added only when at least one of the four counters exists for that pair.
                    // Missing counters are written back as "0" strings, so the totals below can
                    // parse all four keys without a null.
                    for (int cargo = 0; cargo < CarSummGblList.size(); cargo++) {
                        for (int opr = 0; opr < OprSummGblList.size(); opr++) {
                            str = "N";
                            LocalSummaryList = new ArrayList();
                            LocalSummaryList.add("");
                            LocalSummaryList.add(CarSummGblList.get(cargo).toString().trim());
                            LocalSummaryList.add(OprSummGblList.get(opr).toString().trim());
                            //20F
                            if (OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F") != null) {
                                str = "Y";
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F").toString().trim());
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F" + "~" + "Wgt").toString().trim());
                            } else {
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F", "0");
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F" + "~" + "Wgt", "0");
                                LocalSummaryList.add("0");
                                LocalSummaryList.add("0");
                            }
                            //20E
                            if (OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E") != null) {
                                str = "Y";
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E").toString().trim());
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E" + "~" + "Wgt").toString().trim());
                            } else {
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E", "0");
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E" + "~" + "Wgt", "0");
                                LocalSummaryList.add("0");
                                LocalSummaryList.add("0");
                            }

                            //40F
                            if (OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F") != null) {
                                str = "Y";
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F"));
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F" + "~" + "Wgt"));
                            } else {
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F", "0");
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F" + "~" + "Wgt", "0");
                                LocalSummaryList.add("0");
                                LocalSummaryList.add("0");
                            }
                            //40E
                            if (OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E") != null) {
                                str = "Y";
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E").toString().trim());
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E" + "~" + "Wgt").toString().trim());
                            } else {
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E", "0");
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E" + "~" + "Wgt", "0");
                                LocalSummaryList.add("0");
                                LocalSummaryList.add("0");
                            }
                            int cntr = 0;
                            int slot = 0;
                            double weighht = 0.0;
                            try {
                                //Total CNTR 

                                cntr = Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E").toString().trim())
                                        + Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F").toString().trim())
                                        + Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E").toString().trim())
                                        + Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F").toString().trim());

                                //Total SlotUsage 
                                slot = Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E").toString().trim())
                                        + Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F").toString().trim())
                                        + Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E").toString().trim()) * 2
                                        + Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F").toString().trim()) * 2;

                                //Total Weights
                                weighht = Double.parseDouble(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E" + "~" + "Wgt").toString().trim())
                                        + Double.parseDouble(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F" + "~" + "Wgt").toString().trim())
                                        + Double.parseDouble(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E" + "~" + "Wgt").toString().trim())
                                        + Double.parseDouble(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F" + "~" + "Wgt").toString().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LocalSummaryList.add(cntr);
                            LocalSummaryList.add(slot);
                            LocalSummaryList.add(weighht);
                            if ("Y".toString().trim().equalsIgnoreCase(str)) {
                                GblOperSummary.add(LocalSummaryList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ///imdg summary
                try {
                    ArrayList LocalSummaryImdgList = new ArrayList();
                    GblImdg = new ArrayList();
                    // The IMDG summary has one row per distinct first class. The class has a blank
                    // before it and is followed by 20 count, 40 count, gross and net, four "0"
                    // cells, then the same four values again. A class with no 20 or 40 units shows
                    // "0" in those cells.
                    for (int imdgFor = 0; imdgFor < ImdgGblList.size(); imdgFor++) {
                        LocalSummaryImdgList = new ArrayList();
                        LocalSummaryImdgList.add("");
                        LocalSummaryImdgList.add(ImdgGblList.get(imdgFor).toString().trim());
                        if (LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "20") != null) {
                            LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "20").toString().trim());
                        } else {
                            LocalSummaryImdgList.add("0");
                        }
                        if (LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "40") != null) {
                            LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "40").toString().trim());
                        } else {
                            LocalSummaryImdgList.add("0");
                        }
                        LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "Gross").toString().trim());
                        LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "Net").toString().trim());
                        LocalSummaryImdgList.add("0");
                        LocalSummaryImdgList.add("0");
                        LocalSummaryImdgList.add("0");
                        LocalSummaryImdgList.add("0");
                        if (LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "20") != null) {
                            LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "20").toString().trim());
                        } else {
                            LocalSummaryImdgList.add("0");
                        }
                        if (LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "40") != null) {
                            LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "40").toString().trim());
                        } else {
                            LocalSummaryImdgList.add("0");
                        }
                        LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "Gross").toString().trim());
                        LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "Net").toString().trim());
                        GblImdg.add(LocalSummaryImdgList);
                    }
                } catch (Exception e) {
                    System.out.println("Exception in global assigning to Imdg " + e);
                    e.printStackTrace();
                }
                try {
                    // The cargo summary has one row per POL. After a blank and the POL come Units,
                    // TEU, Total Weight, RF, Dry, Class, Full, MT, 40', 40'-Weight, 20',
                    // 20'-Weight, BB Units and BB-Weight. Any missing counter is shown as "0".
                    GblCargoSummary = new ArrayList();
                    for (int cargo = 0; cargo < CarSummGblList.size(); cargo++) {
                        LocalSummaryList = new ArrayList();
                        LocalSummaryList.add("");
                        LocalSummaryList.add(CarSummGblList.get(cargo).toString().trim());
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Units") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Units").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "TEU") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "TEU").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Total Weight") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Total Weight").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "RF") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "RF").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Dry") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Dry").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Class") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Class").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Full") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Full").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "MT") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "MT").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "40'") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "40'").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "40'-Weight") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "40'-Weight").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "20'") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "20'").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "20'-Weight") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "20'-Weight").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "BB Units") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "BB Units").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "BB-Weight") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "BB-Weight").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        GblCargoSummary.add(LocalSummaryList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                System.out.println("Exception in global assigning to Cargo Summary" + e);
                e.printStackTrace();
            }

            // Rows reach the grid only here, after all summaries are built. A failure earlier in
            // the method leaves the grid unchanged, even though maindetails and the report lists
            // may already be partly filled.
            MainGridmodel.addRows(row_Main);
            row_VGM = new ArrayList();
            // HashMain must be non-null, and its "Array" entry must be an ArrayList or absent. A
            // missing entry leaves row_VGM null. A wrong type throws into the outer catch.
            row_VGM = (ArrayList) HashMain.get("Array");

            try{ 
            // Clearing the working references stops the fields vob, vob4 and Dgdet from still
            // pointing at the last unit after the load.
            obvo = null;
            Dgdet = null;
            vob4=null;
            vob=null;
            } catch(Exception e) {
            e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // If thread_load is the thread running this method, stop raises ThreadDeath here, and
            // only the finally block still runs. A null thread_load throws NullPointerException
            // out of this catch after the finally.
            StopThread();
            thread_load.stop();
        } finally {
            try {
                // System.gc only asks the runtime to collect and may do nothing.
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
