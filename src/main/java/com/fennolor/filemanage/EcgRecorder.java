/*
 * Records 12-lead ECG data to files and plays a recorded .ECG file back. startRecording runs an
 * EcgFileWriter thread that creates the .ECG file, writes the .ini sections gathered with
 * putSection and creates a .FECG file if PC700ECG12Thread.mArrayECG12 exists; then, once a second,
 * it drains mEcgVec and mArrayECG12 into those files as 4-byte little-endian ints. startReplay
 * runs an EcgFileReader thread that decodes the .ECG file into the static bounded sampleQueue and
 * starts a PC700ECG12RePlay. The static flags writeStopped and readStopped are the stop signals:
 * the stop methods set them and the task constructors clear them.
 */
package com.fennolor.filemanage;

import android.content.Context;

import com.fennolor.pc700.ECG12Config;
import com.fennolor.pc700.PC700ECG12RePlay;
import com.fennolor.pc700.PC700ECG12Thread;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

public class EcgRecorder {
    /**
     * One drain of mEcgVec must fit here: 51200 bytes hold 12800 samples at 4 bytes each.
     */
    private byte[] ecgBuffer = new byte[51200];
    private int ecgBufferLength = 0;
    private String ecgFilePath;
    
    private byte[] fecgBuffer ;
    private int fecgBufferLength ;
    private String fecgFilePath ;
    
    private Thread writeThread = null;
    private EcgFileWriter writerTask = null;
    
    private Thread readThread = null;
    private EcgFileReader readerTask = null;
    /**
     * Static, so every EcgRecorder instance shares it; it starts true so no writer loop is
     * considered running.
     */
    public static volatile boolean writeStopped = true;
    public static volatile boolean readStopped = false;
    private EcgListener listener;
    
    private PC700ECG12RePlay replayer = null;
    /**
     * Static and replaced by each constructor, so getSampleQueue returns the queue of the most
     * recently built recorder.
     */
    private static LinkedBlockingQueue<Integer> sampleQueue = null;
    
    Map<String, Map<String, String>> iniSections = null;
    
    public static int availableBytes;
    
    // bytes per second of the .ECG file, used to compute the playback length
    private int sampleRate = 16000;
    
    public interface EcgListener{
		public void onStatus(int status);
		
		public void onReadError(String error);
		public void onReadStart(int totalSeconds, int totalBytes);
		
		public void onConfig(ECG12Config config);
		public void onEcgData(ECG12Config.ECG12Data[] ppECG12Data, int nList);
		
		public void onWriteError(String error);
	}
    
    /**
     * Drops the previous static queue, so samples queued by an earlier recorder are discarded.
     */
    public EcgRecorder(EcgListener listener){
    	this.listener = listener;
    	
    	if(sampleQueue != null){
			sampleQueue.clear();
			sampleQueue = null;
		}
		
    	sampleQueue = new LinkedBlockingQueue<Integer>(7000);
		if(iniSections != null){
			iniSections.clear();
			iniSections = null;
		}
		iniSections = new LinkedHashMap<String, Map<String, String>>();
    }
    
    /**
     * Takes the vector size once and removes that many entries from index 0, so arrival order is
     * kept and entries added meanwhile wait for the next pass. Each call reopens the file in
     * append mode and reports failures through onWriteError.
     */
    private void writeEcgBuffer(){
    	int nCount = PC700ECG12Thread.mEcgVec != null ? PC700ECG12Thread.mEcgVec.size() : 0;
	    
	    if(nCount <= 0)
	    	return ;
	    
	    ecgBufferLength =0;
	    
	    // each sample is stored as 4 little-endian bytes
	    for(int i = 0; i<nCount; i++){
	    	int[] samples = (int[]) PC700ECG12Thread.mEcgVec.remove(0);

	    	for(int j = 0; j<samples.length; j++){
		        // For example, sample 0x12345678 is written as bytes 78 56 34 12.
		        ecgBuffer[ecgBufferLength++] =(byte) (samples[j]&0xff);  
		        ecgBuffer[ecgBufferLength++] =(byte) ((samples[j]&0xff00)>>8);   
		        ecgBuffer[ecgBufferLength++] =(byte) ((samples[j]&0xff0000)>>16);   
		        ecgBuffer[ecgBufferLength++] =(byte) ((samples[j]&0xff000000)>>24);
		    }
		}
	    
	    FileOutputStream dos = null;
	    try {
	        dos = new 	FileOutputStream(ecgFilePath, true);
	        dos.write(ecgBuffer, 0, ecgBufferLength);
	        dos.flush();
	    } catch (IOException e) {
		    e.printStackTrace();
		    listener.onWriteError(e.getMessage());
		}finally{
		    if (dos != null) {
		     try {
		      dos.close();
		     } catch (IOException e) {
			    e.printStackTrace();
			    listener.onWriteError(e.getMessage());
		     }
		    }
	    }
    }
    
    private void writeFecgBuffer(){
	    // Returns without draining while fecgBuffer is null, which holds until createFecgFile has
	    // run.
	    int nCount = PC700ECG12Thread.mArrayECG12 != null ? PC700ECG12Thread.mArrayECG12.size() : 0;
	    
	    if(nCount <= 0)
	    	return ;
	    
	    if(fecgBuffer == null)
	    	return ;
	    
	    fecgBufferLength = 0;
	    for(int i= 0; i< nCount; i++){
	    	ECG12Config.ECG12Data fecg12Data [] = (ECG12Config.ECG12Data[]) PC700ECG12Thread.mArrayECG12.remove(0);
	    	for(int j =0; j<fecg12Data.length; j++){
	    		for(int index = 0; index<fecg12Data[j].buf.length; index++){
	    			int val = fecg12Data[j].buf[index];
					// each value is stored as 4 little-endian bytes
					byte b1 = (byte) (val & 0xff); 
					byte b2 = (byte) ((val & 0xff00) >> 8);
					byte b3 = (byte) ((val & 0xff0000) >> 16);
					// ~0x00FFFFFF equals 0xFF000000, so this takes the top byte, like the other
					// three shifts.
					byte b4 = (byte) ((val & ~0x00FFFFFF) >> 24);
					fecgBuffer[fecgBufferLength++] = b1;
					fecgBuffer[fecgBufferLength++] = b2;
					fecgBuffer[fecgBufferLength++] = b3;
					fecgBuffer[fecgBufferLength++] = b4;
	    		}
	    	}
	    }

	    FileOutputStream dos = null;

	    try {
	        dos = new 	FileOutputStream(fecgFilePath, true);
	        dos.write(fecgBuffer, 0, fecgBufferLength);
	        dos.flush();
	    } catch (IOException e) {
		    e.printStackTrace();
		    listener.onWriteError(e.getMessage());
		}finally{
		    if (dos != null) {
		     try {
		      dos.close();
		     } catch (IOException e) {
			    e.printStackTrace();
			    listener.onWriteError(e.getMessage());
		     }
		    }
	    }
    }
    
    /**
     * Deletes any existing file so the recording starts empty. If the delete fails, the old file
     * is kept and later writes append to it. With a null name or empty dir, ecgFilePath keeps its
     * earlier value.
     */
    private void createEcgFile(String fileName, String ecgDir) throws Exception{
        if((fileName != null) && (ecgDir != null) && !"".equals(ecgDir)){
             File fileDir = ensureDir(ecgDir);
             fileName = fileName + ".ECG";
             ecgFilePath = fileDir.getPath() + "/"+ fileName ;
             File dataFile = new File(ecgFilePath);
             if(dataFile.exists()){
              if(dataFile.delete())
               dataFile.createNewFile();
             }else{
              dataFile.createNewFile();
             }
        }
    }
    
    /**
     * Writes only when at least one section was added. It builds the path from ecgDir directly
     * rather than from ensureDir's result.
     */
    private void saveIni(String fileName, String ecgDir) throws IOException{
        if((fileName != null) && (ecgDir != null) && !"".equals(ecgDir)){
            if(iniSections == null)
				return ;
			if(iniSections != null && iniSections.size() <1)
				return;
			
			String iniFilePath = ecgDir +"/"+ fileName + ".ini";
			new IniWriter(iniFilePath, iniSections);
            
        }
    }
    
    
    public static LinkedBlockingQueue<Integer> getSampleQueue(){
    	return sampleQueue;
    }
    
    /**
     * Sections must be added before the writer thread calls saveIni, or they are not included.
     */
    public void putSection(String section, LinkedHashMap<String, String > items){
    	iniSections.put(section, items);
    }
    /**
     * Stores two entries: key maps to the section name and label maps to value, e.g.
     * ("k","S","l","5") gives {k=S, l=5}.
     */
    public void putPair(LinkedHashMap<String, String> items, String section, String key, String label, String value){
    	items.put(key, section);
    	items.put(label, value);
    }
    
    
    /**
     * Allocating fecgBuffer here is what lets writeFecgBuffer start draining mArrayECG12.
     */
    private void createFecgFile(String fileName, String ecgDir) throws Exception{
        if((fileName != null) && (ecgDir != null) && !"".equals(ecgDir)){
             File fileDir = ensureDir(ecgDir);
             fileName = fileName + ".FECG";
             fecgFilePath = fileDir.getPath() + "/"+ fileName ;
             File dataFile = new File(fecgFilePath);
             if(dataFile.exists()){
              if(dataFile.delete())
            	  dataFile.createNewFile();
             }else{
            	 dataFile.createNewFile();
             }
             
             fecgBuffer = new byte[51200];
             
        }
    }
    
    /**
     * A running writer is signalled to stop and waited for before a new one starts; writeStopped
     * is then reset by the new EcgFileWriter's constructor.
     */
    public void startRecording(String fileName, String dir){
    	// join returns only after the old writer has finished its last sleep-and-write pass, so
    	// two writers never append at once.
    	if(writeThread != null){
			writeStopped = true;
			try {
				writeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			writerTask = null;
			writeThread = null;
		}
		
		writerTask = new EcgFileWriter(fileName, dir);
    	writeThread = new Thread(writerTask);
		writeThread.start();		
    }
    
    /**
     * Waits a fixed 200 ms instead of joining, clears the references, then calls stopAll, which
     * also ends any replay.
     */
    public void stopRecording(){
    	if(writeThread != null){
			writeStopped = true;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			writerTask = null;
			writeThread = null;
		}
			
		stopAll();
    }
    
    /**
     * stopAll runs first so only one reader and one replayer exist. The reader starts before the
     * replayer.
     */
    public void startReplay(Context context, String fileName, String dir){
    	stopAll();
    	readerTask = new EcgFileReader(fileName, dir);
		readThread = new Thread(readerTask);
		readThread.start();
		
    	replayer = new PC700ECG12RePlay(context,listener);
		replayer.Start();
    }
    
    /**
     * Stops replay: it signals and joins the reader, stops the replayer and empties the shared
     * queue. The join is skipped when the reader thread itself calls this.
     */
    public void stopAll(){
    	readStopped = true;
		try {
			// Wakes a reader blocked on a full queue and waits for it to see readStopped and
			// leave its loop.
			if(readThread != null && readThread != Thread.currentThread()){
				readThread.interrupt();
				readThread.join();
			}
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(readThread != null){
			readThread = null;
			readerTask = null;
		}
		
		if(replayer != null){
			replayer.Stop();
			replayer = null;
		}
		
		if(sampleQueue != null){
			sampleQueue.clear();
		}
		
		// This only asks the JVM to run garbage collection.
		System.gc();
    }
    
    /**
     * Returns null when an argument is missing, when IniReader throws IOException, or when no
     * section has that name. If the name appears more than once, the last match wins.
     */
    public Map<String, String> loadIniSection(String fileName, String ecgDir, String sectionName){
    	if((fileName != null) && (ecgDir != null) && !"".equals(ecgDir)){
            String iniFilePath = ecgDir +"/"+ fileName + ".ini";
            Map<String, String > section = null;
            IniReader iniReader = null;
			try {
				iniReader = new IniReader(iniFilePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(iniReader == null)
				return null;
			for(String name : iniReader.getSectionNames()){
				if(name.equals(sectionName))
					section = iniReader.getSection(name);
			}
			return 	section;
        }
    	
    	return null;
    }
    
    /**
     * Creates missing parent folders recursively, then this folder. Returns null if mkdir fails.
     */
    public File ensureDir(String dir) throws Exception{
    	if(null == dir || dir.equals("")){}
    	
    	File dirf = new File(dir);
    	if(dirf.exists()){
    		return dirf;
    	}else{
    		File parentDir = dirf.getParentFile();
    		if(!parentDir.exists()){
    			ensureDir(parentDir.getPath());
    		}
    		
    		return dirf.mkdir() ? dirf :null;
    	}
    }
    
    /**
     * Like stopRecording, but it waits 1000 ms, one writer sleep interval, and leaves any replay
     * running.
     */
    public void stopWriter(){
    	if(writeThread != null){
			writeStopped = true;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			writerTask = null;
			writeThread = null;
		}
    }
    
    public void clearEcgData(){
    	// Replacing the vector discards FECG frames not yet written.
    	PC700ECG12Thread.mArrayECG12 = new Vector<>();
    }

	/**
	 * 定时写入 ECG 文件 每秒写入一次
	 */
	class EcgFileWriter implements Runnable {
		String fileName = null;
		String ecgDir = null;

		public EcgFileWriter(String fileName, String ecgDir) {
			this.fileName = fileName;
			this.ecgDir = ecgDir;
			writeStopped = false;
		}

		/**
		 * A setup failure is reported, but the loop still runs, and its writes then report their
		 * own errors.
		 */
		public void run() {
			try {
				createEcgFile(fileName, ecgDir);
				/**ini**/
				saveIni(fileName,ecgDir);
				/**FECG**/
				if(PC700ECG12Thread.mArrayECG12 != null)
					createFecgFile(fileName, ecgDir);
			} catch (Exception e) {
				e.printStackTrace();
				listener.onWriteError(e.getMessage());
			}
			
			// It sleeps before writing, so if stop is signalled during the sleep, the data
			// gathered in that second is still written before the flag check ends the loop.
			while(!writeStopped){
				try{
					Thread.sleep(1000);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
				writeEcgBuffer();
				writeFecgBuffer();
			}
		}
	}
    	
	class EcgFileReader implements Runnable{
    	String dir;
		String fileName;
			
		public EcgFileReader(String fileName, String dir){
			this.dir = dir;
			this.fileName = fileName;
			
			readStopped = false;
		}
			
		public void run(){
			String fileDir = dir +"/" + fileName + ".ECG";
            FileInputStream fis = null;
            InputStream is = null;
			try {
				fis = new FileInputStream(fileDir);
				is = new BufferedInputStream(fis);
				// available() is taken as the whole file length.
				availableBytes = fis.available();//文件总长度
				// Duration uses 16000 bytes per second: a 160000-byte file reports 10 seconds.
				listener.onReadStart(availableBytes/sampleRate, availableBytes);
				
				byte[] buf = new byte[1024]; 
				int readBytes = 0;    
				while ((readBytes = is.read(buf)) != -1) {
					if(readStopped)
						break;
					
					int index = 0;
					while(index < readBytes){
						// each sample is 4 little-endian bytes
						int sample = 0;
						// Bytes 78 56 34 12 rebuild to 0x12345678. Masking after each shift undoes
						// the sign extension of Java bytes.
						sample = buf[index++] & 0xff;
						sample += (buf[index++] << 8) & 0xff00;
						sample += (buf[index++] << 16) & 0xff0000;
						sample += (buf[index++] << 24) & 0xff000000;
						
						try {
							// Blocks while the queue holds 7000 samples; stopAll interrupts it so
							// readStopped is checked without waiting for space.
							sampleQueue.put(sample);
						} catch (InterruptedException e) {
							e.printStackTrace();
							// This break leaves only the inner loop. The outer loop then reads the
							// next chunk and sees readStopped.
							break;
						}
					}
				}
				
				// The stream is closed only on the normal path, not after an exception.
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				listener.onReadError(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				listener.onReadError(e.getMessage());
			}
		}	
    	}
	
}
