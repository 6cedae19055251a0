package obvetia.baplieviewer.client;

import com.sysalor.table.ListTableModel;
import com.sysalor.tree.TreeTable;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import obvetia.baplieviewer.client.reports.MappingJDlg;
import obvetia.baplieviewer.client.reports.ReportJDlg;

/**
 * MainFrame  :    Main Frame of BAPLIE Viewer.
 *                 This Panel Get the Data of .EDI from User and Devide the Data,Load into Tree Grid

 */

public class MainFrame extends javax.swing.JFrame {
    private JFrame             mFrame;
    ListTableModel             MainGridmodel;
    int               ttlContainers     = 0;    // Total Number of Containers

    String                fname             = "";
    private  File         file;

    ArrayList             HSDArray          = new ArrayList();
    ArrayList             HSDBB             = new ArrayList();
    ArrayList             finalArr          = new ArrayList();
    ArrayList             row_VGM           = new ArrayList();
	private String        threadType        = "";
    private String        homeDirPath       = "";
    private String        LocalPath         = "";
	Hashtable             HashLoad          = null;
    Hashtable   HashMain          = new Hashtable();
    ArrayList             mainOper          = new ArrayList();
    ArrayList             mainISO           = new ArrayList();
    Hashtable             ISOKey            = new Hashtable();
	ArrayList             SlotLostArray     = new ArrayList();

    ArrayList             ISOArray          = new ArrayList();
	ArrayList             PortsArray        = new ArrayList();
    ArrayList             ISORemapArray     = new ArrayList();
    ArrayList             PortRemapArray    = new ArrayList();
    ArrayList             OprRemapArray     = new ArrayList();
    Hashtable             HashISO           = new Hashtable();
	Hashtable             HashSlotLost      = new Hashtable();
    Hashtable             HashPorts         = new Hashtable();
    Hashtable             HashISORemap      = new Hashtable();
    Hashtable             HashPortRemap     = new Hashtable();
    Hashtable             HashOprRemap      = new Hashtable();
    ArrayList             gblContainerList  = new ArrayList();
    ArrayList             gbloogdetails     = new ArrayList();
    ArrayList             gblCargoRemarks   = new ArrayList();
    ArrayList             gblreefer         = new ArrayList();
    ArrayList             GblCargoSummary   = new ArrayList();
    ArrayList             gblCntrTypeSummary = new ArrayList();
    ArrayList             GblOperSummary    = new ArrayList();
    ArrayList             GblImdg           = new ArrayList();
    ArrayList             gblIMDGList       = new ArrayList();
	private JDlgLoadingList  Dlg1;
    private JDlgLoading   dlg;
    private Thread        thread_load;
    private Thread        thread_load2;
	private TreeTable     MainGrid;
	private JButton btnExport;
    private javax.swing.JComboBox cmbUnits;
	private javax.swing.JFileChooser jFileChooser1;
    private javax.swing.JProgressBar prgBar;
        
        
   
 /**
  * Moves the progress bar one step every 10 ms and wraps it to 0 at the maximum. With a maximum of
  * 1000, one sweep takes about 10 seconds. The loop ends only when an exception, such as an
  * interrupt during sleep, breaks it.
  */
 private void prgRunning(){
		try {
			while (true) {
				Runnable doSetProgressBarValue = new Runnable() {
					public void run() {
						prgBar.setValue(prgBar.getValue() + 1);
						if (prgBar.getValue() == prgBar.getMaximum())
							prgBar.setValue(0);
					}
				};
				// The bar is changed only through invokeLater so that the Swing component is
				// touched on the event dispatch thread, never on this worker thread.
				SwingUtilities.invokeLater(doSetProgressBarValue);
				Thread.sleep(10);
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	private void load(){
		try {
			
					 String                vsl               = "";
					 String vslName          = "";
					 String                voy               = "";
					 String ser            = "";
					 String                bod               = "";
					 String                frpor             = "";
					 String                frTerminal        = "";
					 String                callid            = "";
					 String                cranes            = "";
                     File    fcheck = null;
					// Pre-fills the chooser's file name with the pattern "*.EDI".
					jFileChooser1.setSelectedFile(new File("*.EDI"));
					int retVal = jFileChooser1.showOpenDialog(this);
					if (retVal == javax.swing.JFileChooser.APPROVE_OPTION) {
                        fcheck = jFileChooser1.getSelectedFile();
                        // The extension check ignores case, so both ".EDI" and ".edi" are
                        // accepted. Any other name gets the warning below and nothing is loaded.
                        if(fcheck.getName().toLowerCase().endsWith(".edi"))
                        {
						// A maximum of 1000 with one step every 10 ms gives an endless sweep; the
						// bar shows that work is running, not how far it has got.
						prgBar.setMaximum(1000);
						prgBar.setVisible(true);
                        file = jFileChooser1.getSelectedFile();
						fname = "";
						fname = file.getAbsolutePath();
                                    boolean add=true;
                                    // copy the EDI file to homeDirPath, adding a line break after each segment terminator
                                    InputStream f=new FileInputStream(fname);
                                    // The copy goes to the file at homeDirPath and replaces
                                    // whatever an earlier load wrote there.
                                    OutputStream fout= new FileOutputStream(new File(homeDirPath));
                                       String                st                = "\r\n";
                                      // The number of bytes to copy is read from available() once,
                                      // before the loop starts, and the loop reads exactly that
                                      // many bytes.
                                      int                   n= f.available();
                                        byte[] buff = st.getBytes();
                                        for(int i=0;i<n;i++){
                                        // read() returns 0 to 255 here, the cast keeps that value,
                                        // and write(int) writes its low 8 bits, so each byte is
                                        // copied unchanged.
                                        char ch=(char)f.read();
                                        fout.write(ch);
                                        // The apostrophe ends each EDIFACT segment, so a CR LF is
                                        // written after it and every segment starts a new line in
                                        // the copy; for example "LOC+147+0010082'" is followed by
                                        // "\r\n". All other bytes, including any line breaks
                                        // already in the file, pass through unchanged.
                                        if(ch=='\''){
                                        	fout.write(buff);}
                                         }
                                               fout.close();
                                            f.close();
						// The vessel, voyage, port and crane arguments are all empty strings at
						// this point, and fname is the path of the chosen file, not of the copy.
						getDoc(vsl, vslName, voy, ser,frpor,frTerminal,bod,fname,mFrame,callid,cranes);
                        } else {
					           JOptionPane.showMessageDialog(this, "Select the EDI file format", this.getTitle(), javax.swing.JOptionPane.WARNING_MESSAGE);
                        }
					} else {
						// When the open dialog is cancelled, export is disabled.
						btnExport.setEnabled(false);
					}
		} catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(mFrame, "Invalid EDI File ", this.getTitle(), javax.swing.JOptionPane.WARNING_MESSAGE);
		}

	}
    
    /**
     * Starts two threads: one animates the progress bar and the other runs JDlgLoadingList. The
     * method returns false whether or not an exception occurs, so callers cannot use the result to
     * tell success from failure.
     */
    public boolean getDoc(String VCode,String vslName,String sVoy, String sSer,String sPort,String sTer,String sBnd,String fname,Frame parent,String callid,String cranes){
		 boolean check = false;
		 try {
			 
					prgBar.setMaximum(1000);		
					prgBar.setVisible(true);
					dlg= new JDlgLoading();
					thread_load = new Thread(dlg);
  					thread_load.start();
					try {
						// A failure in this constructor is swallowed. Dlg1 then keeps the value
						// from the previous load, which is null before the first load.
						Dlg1 = new JDlgLoadingList(VCode,vslName,sVoy,sSer,sPort,sTer,sBnd,fname,parent,callid,cranes);
					}catch(Exception e){}
					finally{ try{System.gc();}catch(Exception e){e.printStackTrace();}};					
					thread_load2 = new Thread(Dlg1);
					thread_load2.start();
		} catch (Exception e) {
			e.printStackTrace();
			   return false;
		 } finally{ try{System.gc();}catch(Exception e){e.printStackTrace();}};
		 return check;
    }
   
    /**
     * Progress animation that is run on its own thread by getDoc. It loops until the thread is
     * interrupted, and the InterruptedException thrown from sleep is what stops it.
     */
    public class JDlgLoading implements Runnable {
        public void run() {
			try {
				while (true) {
					Runnable doSetProgressBarValue = new Runnable() {
						public void run() {
							prgBar.setValue(prgBar.getValue() + 1);
							if (prgBar.getValue() == prgBar.getMaximum())
								prgBar.setValue(0);
						}
					};
					// Each step is queued on the event dispatch thread, so this thread never
					// touches the bar itself.
					SwingUtilities.invokeLater(doSetProgressBarValue);
					Thread.sleep(10);
				}
			} catch (InterruptedException e) {
				System.out.println("Exception from Load " + e);
			} catch (Exception e) {
				System.out.println("Exception from Load " + e);
			}
        }

    }

    /**
     * Resets the container count and clears and disables the screen before a new load starts, and
     * sets threadType to "load" before the thread call.
     */
    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
        ttlContainers=0;
        Clear();
        setEnable_All(false);
        threadType ="load";
        getPort_Iso_OprThread();
        }catch(Exception e){e.printStackTrace();}
        finally{try{System.gc();}catch(Exception e){e.printStackTrace();}};
    }

    private void jMenuItem19ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
        // Ends the whole JVM, not only this frame.
        System.exit(0);
        }catch(Exception e){e.printStackTrace();}
    }
/*
 *Method                       :   jMenuItem2ActionPerformed
 *Descriprion                  :   Menu- View Button Performed, opens the Container List report
 */ 
    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId    ="ContainerList";
           ReportJDlg fJdlg = new ReportJDlg(this,true, gblContainerList,ModuleId);
            try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
           // The dialog is created modal, so this call blocks until the report is closed.
           fJdlg.show(true);
           }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
/**
 *Method                       :   jMenuItem3ActionPerformed
 *Descriprion                  :   Menu- IMDG Button Performed, opens the IMDG report
 */
    
    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId    ="Imdg";
            ReportJDlg fJdlg = new ReportJDlg(this,true, gblIMDGList,ModuleId);
            try{  Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
  /**
 *Method                       :   jMenuItem4ActionPerformed
 *Descriprion                  :   Menu- Reefer Button Performed, opens the Reefer report
 */  
    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId  ="Reefer";
            ReportJDlg fJdlg = new ReportJDlg(this,true, gblreefer,ModuleId);
            try{ Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
 /**
 *Method                       :   jMenuItem5ActionPerformed
 *Descriprion                  :   Menu- Cargo Summary Button Performed, opens the Cargo Summary report
 */  
    private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId   ="CargoSum";
            ReportJDlg fJdlg = new ReportJDlg(this,true, GblCargoSummary,ModuleId);
            try{ Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    } 
    
  /**
 *Method                       :   jMenuItem6ActionPerformed
 *Descriprion                  :   Menu- Break Bulk Button Performed, opens the Break Bulk report
 */
    
    private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId   ="BrkBulk";
            ReportJDlg fJdlg = new ReportJDlg(this,true, HSDBB,ModuleId);
            try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
  /**
 *Method                       :   jMenuItem7ActionPerformed
 *Descriprion                  :   Menu- OOG Button Performed, opens the OOG report
 */
    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId   ="fOog";
            ReportJDlg fJdlg = new ReportJDlg(this,true, gbloogdetails,ModuleId);
            try{  Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
 /**
 *Method                       :   jMenuItem8ActionPerformed
 *Descriprion                  :   Menu- Cargo Remarks Button Performed, opens the Cargo Remarks report
*/ 
    private void jMenuItem8ActionPerformed(java.awt.event.ActionEvent evt) {
            // finalArr is reset to an empty list before the report opens.
            finalArr=new ArrayList();
        try{
            String              ModuleId   ="CargoRem";
            ReportJDlg fJdlg = new ReportJDlg(this,true, gblCargoRemarks,ModuleId);
            try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
/**
 *Method                       :   jMenuItem9ActionPerformed
 *Descriprion                  :   Menu- Imdg Button Performed, opens the Imdg report
 */
    private void jMenuItem9ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId    ="fImdg";
            ReportJDlg fJdlg = new ReportJDlg(this,true, GblImdg,ModuleId);
            try{ Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
/**
 *Method                       :   jMenuItem10ActionPerformed
 *Descriprion                  :   Menu- Container Type Summary Button Performed, opens the Container Type Summary report
 */
    private void jMenuItem10ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId    ="ConSumStat";
            ReportJDlg fJdlg = new ReportJDlg(this,true, gblCntrTypeSummary,ModuleId);
            try{  Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
 /**
 *Method                       :   jMenuItem11ActionPerformed
 *Descriprion                  :   Menu- Operator Summary Button Performed, opens the Operator Summary report
 */  
    private void jMenuItem11ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId   ="LPS";
            ReportJDlg fJdlg = new ReportJDlg(this,true, GblOperSummary,ModuleId);
            try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    private void jMenuItem15ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId   ="VGM";
            ReportJDlg fJdlg = new ReportJDlg(this,true, row_VGM,ModuleId);
            try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    private void jMenuItem12ActionPerformed(java.awt.event.ActionEvent evt) {
        finalArr=new ArrayList();
        String              ModuleId  ="ISO";
            try {
                // Modal mapping editor; its results are read back only after show returns.
                MappingJDlg c1 = new MappingJDlg(this, true, ISOArray,ModuleId,LocalPath);
                try{
                	Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                	c1.setLocation(100, 100);  
                }catch(Exception e){e.printStackTrace();}	
                
                c1.show(true);
                try{
                    
                // Only an update flag of "Y", in any case, applies the edited mapping. The grid is
                // then rebuilt from the stored load data, so the change shows without reading the
                // file again.
                if("Y".toString().trim().equalsIgnoreCase(c1.update)){
                      HashISO = c1.HashISO;
                      Clear_part();
                      loadGrid(HashLoad,HashMain);
               
                }
                  }catch(Exception e){e.printStackTrace();}
            } catch (IOException ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }        
            }
    private void jMenuItem13ActionPerformed(java.awt.event.ActionEvent evt) {
        finalArr=new ArrayList();
        String              ModuleId ="PortDetails";
            try {
                MappingJDlg c1 = new MappingJDlg(this, true, PortsArray,ModuleId,LocalPath);
                try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                	c1.setLocation(100, 100);  
                }catch(Exception e){e.printStackTrace();}
                c1.show(true);
                try{
                if("Y".toString().trim().equalsIgnoreCase(c1.update)){
                      HashPorts = c1.HashPorts;
                      Clear_part();
                      loadGrid(HashLoad,HashMain);
                }
                  }catch(Exception e){e.printStackTrace();}
            } catch (IOException ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
    }

    @SuppressWarnings("empty-statement")
    private void jMenuItem14ActionPerformed(java.awt.event.ActionEvent evt) {
        finalArr=new ArrayList();
         String              ModuleId    ="SlotLost";
            try {
                MappingJDlg c1 = new MappingJDlg(this, true, SlotLostArray,ModuleId,LocalPath);
                try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                	c1.setLocation(100, 100);  
                }catch(Exception e){e.printStackTrace();}
                c1.show(true);
                try{
                if("Y".toString().trim().equalsIgnoreCase(c1.update)){
                      HashSlotLost = c1.HashSlotLost;
                      Clear_part();
                      loadGrid(HashLoad,HashMain);
               }
                  }catch(Exception e){e.printStackTrace();}
            } catch (IOException ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            
 } 

   
    private void jMenuItem20ActionPerformed(java.awt.event.ActionEvent evt) {
        String              ModuleId    ="Port-Remap";
        try {
            MappingJDlg c1 = new MappingJDlg(this, true, PortRemapArray,ModuleId,LocalPath);
            try{  Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                // Centres a dialog assumed to be 500 by 300. For example, a 1920 by 1080 screen
                // puts it at (710, 390).
                c1.setLocation((tkt.width-500)/2, (tkt.height-300)/2);
            }catch(Exception e){e.printStackTrace();}
            c1.show(true);
            try{
            if("Y".toString().trim().equalsIgnoreCase(c1.update)){
                  HashPortRemap = c1.HashPortRemap;
                  Clear_part();
                  loadGrid(HashLoad,HashMain);
            }
              }catch(Exception e){e.printStackTrace();}
        } catch (IOException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }        
            
        
    }

    private void jMenuItem21ActionPerformed(java.awt.event.ActionEvent evt) {
        String              ModuleId    ="ISO-Remap";
        try {
            MappingJDlg c1 = new MappingJDlg(this, true, ISORemapArray,ModuleId,LocalPath);
            try{  Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                c1.setLocation((tkt.width-500)/2, (tkt.height-300)/2);
            }catch(Exception e){e.printStackTrace();} 
            c1.show(true);
            try {
                if("Y".toString().trim().equalsIgnoreCase(c1.update)){
                    HashISORemap = c1.HashISORemap;
                    Clear_part();
                    loadGrid(HashLoad,HashMain);
                }
            } catch(Exception ex){
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        } catch (IOException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
            
        
    }

    private void jMenuItem22ActionPerformed(java.awt.event.ActionEvent evt) {
        String              ModuleId    ="Optr-Remap";
        try {
            MappingJDlg c1 = new MappingJDlg(this, true, OprRemapArray,ModuleId,LocalPath);
            try{  Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                c1.setLocation((tkt.width-500)/2, (tkt.height-300)/2);
            }catch(Exception e){e.printStackTrace();} 
            c1.show(true);
            try {
                    if("Y".toString().trim().equalsIgnoreCase(c1.update)){
                    HashOprRemap = c1.HashOprRemap;
                    Clear_part();
                    loadGrid(HashLoad,HashMain);
                }
            } catch(Exception ex){
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        } catch (IOException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
            
        
    }

    private void jMenuItem17ActionPerformed(java.awt.event.ActionEvent evt) {
        JdlgHelp help=new JdlgHelp(this,true);
        try{
            Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
            help.setLocation(100, 100);        
        }catch(Exception e){e.printStackTrace();}
        help.show(true);
    }

    private void txtVesselNameActionPerformed(java.awt.event.ActionEvent evt) {

   }

    private void btnExportActionPerformed(java.awt.event.ActionEvent evt) {
        try{
        // Export runs only when the grid has at least one row; an empty grid does nothing.
        if(MainGrid.getRowCount() >0)
        {
        try{System.gc();}catch(Exception e){e.printStackTrace();} 
        exportBaplieViewer();
        try{System.gc();}catch(Exception e){e.printStackTrace();} 
        }
        }catch(Exception e){e.printStackTrace();}
       finally{
        	try{System.gc();}catch(Exception e){e.printStackTrace();} 
       }
        
    }
    
    public void exportBaplieViewer(){
          try{
       JFileChooser JFchooser = new JFileChooser();
       JFchooser.setApproveButtonText("Save");
       JFchooser.setDialogTitle("Save As");
       JFchooser.setDialogType(JFileChooser.SAVE_DIALOG);
       int val = JFchooser.showSaveDialog(this);
       File file;
       if(val==JFileChooser.APPROVE_OPTION){
          
          file = JFchooser.getSelectedFile();
          File f ;
			// The suffix test is case-sensitive, so "plan.XLS" is saved as "plan.XLS.xls", while
			// "plan" becomes "plan.xls".
			if(file.getAbsolutePath().endsWith(".xls")){
			               f = new File(file.getAbsolutePath());
			} else {
					f = new File(file.getAbsolutePath() + ".xls");
			}
		   if(f.exists()){
					int opt = JOptionPane.showConfirmDialog(mFrame, "File name already exist. Do you want to overwrite ?", this.getTitle(), javax.swing.JOptionPane.YES_NO_OPTION );
					// YES_OPTION is 0. No, or closing the dialog, returns without writing
					// anything.
					if(opt!=0){
			       	            return;
					}
		       excelCreation(f);	
		   } else {
			excelCreation(f);       
		   }
         // Export is re-enabled only after the user has approved a save location.
         btnExport.setEnabled(true);
       }
       } catch (Exception e) {
		e.printStackTrace();
    	} 
   }
  public void excelCreation(File f)  {
     try {
      System.gc();
   prgBar.setMaximum(1000);
		 String                  path                  ="";
      int       rowCount =2;
   
          // Only the text before the first "-" of the selected unit item is passed on: an item
          // "A-B" gives "A", and an item with no dash is passed whole.
          String                   Strunit[]          =cmbUnits.getSelectedItem().toString().trim().split("-");
          Exporttoexcel ex = new Exporttoexcel();
    // An empty path is passed, and the target is the already-resolved .xls file f.
    ex.exporttoexcel(mFrame,path,"BAPLIE Viewer".toString(),f,HSDArray,HSDBB,Strunit[0],mainOper,mainISO,ISOKey,HashSlotLost);
    } catch (Exception e) {
		e.printStackTrace();
    } 
    
}

    private void cmbUnitsItemStateChanged(java.awt.event.ItemEvent evt) {
        try{
            System.out.println("MainGridmodel ====>");
            
            // MainGridmodel is null until a grid has been built, so changing units before a load
            // has no effect.
            if(MainGridmodel!=null)
            {
                 System.out.println("inside =======>");
                Clear_part();
                loadGrid(HashLoad,HashMain);
             }
        }catch(Exception e){e.printStackTrace();}
       
    }
}
