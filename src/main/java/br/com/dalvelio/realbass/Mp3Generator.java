/*
 * Records played notes to audio files on external storage through native code and FMOD. init
 * checks free space, loads the three native libraries once per process, builds a temporary .wav
 * path and a .mp3 path, creates their folders, initialises FMOD and the native generator, loads
 * the samples and starts. soundPlay turns a string and fret into a loaded sample key and a
 * playback rate. A session ends with cancelMp3Generator, which deletes the .wav, or
 * finishMp3Generator, which also has the media scanner scan the .mp3 and reports whether it
 * exists; the gerando flag is shared between them.
 */
package br.com.dalvelio.realbass;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

import org.fmod.FMOD;

public class Mp3Generator {
	
	/**
	 * Static, so the libraries are loaded once per process even when several instances call init,
	 * always in the order fmod, mp3generator, mp3lame.
	 */
	private static boolean librariesLoaded = false;
	
	private native void mp3GeneratorInit(String nomeWav, String nomeMp3, String appName);
	private native void mp3GeneratorLoadSound(int key, String sfxFile);
	private native int mp3GeneratorSoundPlay(int key, int channel, float rate);
	private native int mp3GeneratorStopString(int channel);
	private native void mp3GeneratorMuteAll();
	private native void mp3GeneratorStart();
	private native void mp3GeneratorCancel();
	private native void mp3GeneratorFinish();

	private Context context;
	private String wavFile;
	private String mp3File;
	
	/**
	 * Time in milliseconds of the last note played (stops do not update it), used for the 100 ms
	 * windows in soundPlay.
	 */
	private long lastPlay;

	/**
	 * Set at the start of init and cleared by cancel or finish; cancel calls the native cancel and
	 * FMOD.close only while it is set, so a second cancel, or a cancel after finish, skips them.
	 */
	private boolean gerando = false;
	
	/**
	 * Inicia as classes da FMOD
	 */	
	public boolean init(Context context, String nomeMp3,long length, String loopName){
		this.context = context;
		gerando = true;

		if (!librariesLoaded) {
			System.loadLibrary("fmod");
			System.loadLibrary("mp3generator");
			System.loadLibrary("mp3lame");
			librariesLoaded = true;
		}
		
		// Free space in KiB: block size times available blocks, over 1024. Both are cast to long
		// before multiplying so the product cannot overflow an int; 4096-byte blocks × 1,000,000
		// blocks gives 4,096,000,000 bytes, or 4,000,000 KiB.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks() / 1024L;
		
		// Needs length × 0.2 KiB, and the message shows that divided by 1024. For length 60000,
		// 12000 is needed and 12 is shown.
		if (length*0.2f > bytesAvailable){
			String msg = String.format(context.getResources().getString(R.string.record_insufficient_space), Math.round(length*0.2f/1024f));
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			// With too little space no folder is made and no native call happens, and the paths
			// keep their previous values.
			return false;
		}else{
			String appName = context.getResources().getString(R.string.app_name);

			// The .wav is always tmp/<app name>.wav, so each session reuses one temporary file;
			// the .mp3 goes to Music/<app name>/<app name> - <nomeMp3>.mp3.
			wavFile = Environment.getExternalStorageDirectory()+File.separator + "tmp" + File.separator + appName+".wav";
			mp3File = Environment.getExternalStorageDirectory()+File.separator + "Music" + File.separator + appName + File.separator + appName+" - " + nomeMp3 + ".mp3";
						
			// mkdirs creates any missing parent folders; its result is ignored, and folders that
			// already exist are fine.
			File tmp = new File(Environment.getExternalStorageDirectory()+File.separator + "tmp" + File.separator);
			tmp.mkdirs();
			
			File music = new File(Environment.getExternalStorageDirectory()+File.separator + "Music" + File.separator + appName + File.separator);
			music.mkdirs();
			
			// FMOD is initialised before any native generator call and is closed again in cancel
			// or finish.
			FMOD.init(context);
			
			//Inicia MP3Generator
			mp3GeneratorInit(wavFile, mp3File, appName);
			
			// Samples are loaded after the native init and before mp3GeneratorStart.
			loadSounds(loopName);
			
			// GO!
			mp3GeneratorStart();
			
			return true;
		}
	}
	
	/**
	 * Carrega os sons 
	 */
	private void loadSounds(String loopName) {
		
		// Guitar preferences 0 to 5 pick a sample prefix; any other value leaves it empty, so the
		// paths become just "_b_0.ogg" and so on.
		String somDaGuitarra = "";
		switch (Preferences.getGuitar()) {
		case 0:
			somDaGuitarra = "sfx/acoustic";
			break;
		case 1:
			somDaGuitarra = "sfx/finger";
			break;
		case 2:
			somDaGuitarra = "sfx/pick";
			break;
		case 3:
			somDaGuitarra = "sfx/slap";
			break;
		case 4:
			somDaGuitarra = "sfx/distortion";
			break;
		case 5:
			somDaGuitarra = "sfx/synth";
			break;
		}
		// Fifteen samples, with keys 2, 5, 8 up to 44 in steps of 3; soundPlay's notaBase values
		// are these same keys, and each sample also serves the notes just below and above it.
		mp3GeneratorLoadSound(2, somDaGuitarra+"_b_0.ogg");
		mp3GeneratorLoadSound(5, somDaGuitarra+"_d_1.ogg");
		mp3GeneratorLoadSound(8, somDaGuitarra+"_f_1.ogg");
		mp3GeneratorLoadSound(11, somDaGuitarra+"_g_sharp_1.ogg");
		mp3GeneratorLoadSound(14, somDaGuitarra+"_b_1.ogg");
		mp3GeneratorLoadSound(17, somDaGuitarra+"_d_2.ogg");
		mp3GeneratorLoadSound(20, somDaGuitarra+"_f_2.ogg");
		mp3GeneratorLoadSound(23, somDaGuitarra+"_g_sharp_2.ogg");
		mp3GeneratorLoadSound(26, somDaGuitarra+"_b_2.ogg");
		mp3GeneratorLoadSound(29, somDaGuitarra+"_d_3.ogg");
		mp3GeneratorLoadSound(32, somDaGuitarra+"_f_3.ogg");
		mp3GeneratorLoadSound(35, somDaGuitarra+"_g_sharp_3.ogg");
		mp3GeneratorLoadSound(38, somDaGuitarra+"_b_3.ogg");
		mp3GeneratorLoadSound(41, somDaGuitarra+"_d_4.ogg");
		mp3GeneratorLoadSound(44, somDaGuitarra+"_f_4.ogg");
		// Key 99 is loaded only when a loop name is given; soundPlay uses it for Sounds.LOOP.
		if(loopName!=null){
			mp3GeneratorLoadSound(99, "sfx/"+loopName+".ogg");
		}
	}
		
	/**
	 * Toca o som na respectiva corda e casa 
	 * @param corda
	 * @param casa
	 */	
	public void soundPlay(int corda, int casa, boolean sustain){	
        // The current wall-clock time in milliseconds is compared with lastPlay.
        Calendar dateTime = Calendar.getInstance();
        long currentPlay=dateTime.getTimeInMillis();

		// A stop is ignored if a note was played less than 100 ms before, and it does not reset
		// lastPlay.
		if (casa==Sounds.STOP_STRING){
			if ((currentPlay-lastPlay) > 100)mp3GeneratorStopString(corda);
		}else{
			// Without sustain, everything is muted before the new note unless the previous note
			// came less than 100 ms earlier, so notes struck together ring together.
			if ((!sustain) && ((currentPlay-lastPlay) > 100))mp3GeneratorMuteAll();
			lastPlay = currentPlay;
			// The note index is the fret plus the open-string offset from Sounds for strings 5 to
			// 1; Sounds.LOOP maps to 99, and any other string leaves nota at 0.
			int nota = 0;
			switch (corda) {
			case 5:
				nota = casa + Sounds.B_0;
				break;
			case 4:
				nota = casa + Sounds.E_1;
				break;
			case 3:
				nota = casa + Sounds.A_1;
				break;
			case 2:
				nota = casa + Sounds.D_2;
				break;
			case 1:
				nota =  casa + Sounds.G_2;
				break;
			case Sounds.LOOP:
				nota = 99;
				break;
			}
			
			// Maps the note index to the nearest loaded sample key and an offset for
			// Sounds.genRate: nota 7 plays key 8 with genRate(-1), and nota 9 plays key 8 with
			// genRate(1). Notes outside 0 to 44 and 99 keep key 0 and rate 1.
			int notaBase = 0;
			float rate = 1;
			switch (nota) {
			
			// Notes 0 and 1 sit below the lowest sample, so key 2 is played with offsets -2 and
			// -1.
			case 0:
				rate = Sounds.genRate(-2);
				notaBase = 2;
				break;
			case 1:
				rate = Sounds.genRate(-1);
				notaBase = 2;
				break;
			case 2:
				rate = Sounds.genRate(0);
				notaBase = 2;
				break;
			case 3:
				rate = Sounds.genRate(1);
				notaBase = 2;
				break;
				
			case 4:
				rate = Sounds.genRate(-1);
				notaBase = 5;
				break;
			case 5:
				rate = Sounds.genRate(0);
				notaBase = 5;
				break;
			case 6:
				rate = Sounds.genRate(1);
				notaBase = 5;
				break;
				
			case 7:
				rate = Sounds.genRate(-1);
				notaBase = 8;
				break;
			case 8:
				rate = Sounds.genRate(0);
				notaBase = 8;
				break;
			case 9:
				rate = Sounds.genRate(1);
				notaBase = 8;
				break;
				
			case 10:
				rate = Sounds.genRate(-1);
				notaBase = 11;
				break;
			case 11:
				rate = Sounds.genRate(0);
				notaBase = 11;
				break;
			case 12:
				rate = Sounds.genRate(1);
				notaBase = 11;
				break;
				
			case 13:
				rate = Sounds.genRate(-1);
				notaBase = 14;
				break;
			case 14:
				rate = Sounds.genRate(0);
				notaBase = 14;
				break;
			case 15:
				rate = Sounds.genRate(1);
				notaBase = 14;
				break;
				
			case 16:
				rate = Sounds.genRate(-1);
				notaBase = 17;
				break;
			case 17:
				rate = Sounds.genRate(0);
				notaBase = 17;
				break;
			case 18:
				rate = Sounds.genRate(1);
				notaBase = 17;
				break;
				
			case 19:
				rate = Sounds.genRate(-1);
				notaBase = 20;
				break;
			case 20:
				rate = Sounds.genRate(0);
				notaBase = 20;
				break;
			case 21:
				rate = Sounds.genRate(1);
				notaBase = 20;
				break;
				
			case 22:
				rate = Sounds.genRate(-1);
				notaBase = 23;
				break;
			case 23:
				rate = Sounds.genRate(0);
				notaBase = 23;
				break;
			case 24:
				rate = Sounds.genRate(1);
				notaBase = 23;
				break;
				
			case 25:
				rate = Sounds.genRate(-1);
				notaBase = 26;
				break;
			case 26:
				rate = Sounds.genRate(0);
				notaBase = 26;
				break;
			case 27:
				rate = Sounds.genRate(1);
				notaBase = 26;
				break;
				
			case 28:
				rate = Sounds.genRate(-1);
				notaBase = 29;
				break;
			case 29:
				rate = Sounds.genRate(0);
				notaBase = 29;
				break;
			case 30:
				rate = Sounds.genRate(1);
				notaBase = 29;
				break;
				
			case 31:
				rate = Sounds.genRate(-1);
				notaBase = 32;
				break;
			case 32:
				rate = Sounds.genRate(0);
				notaBase = 32;
				break;
			case 33:
				rate = Sounds.genRate(1);
				notaBase = 32;
				break;
				
			case 34:
				rate = Sounds.genRate(-1);
				notaBase = 35;
				break;
			case 35:
				rate = Sounds.genRate(0);
				notaBase = 35;
				break;
			case 36:
				rate = Sounds.genRate(1);
				notaBase = 35;
				break;
				
			case 37:
				rate = Sounds.genRate(-1);
				notaBase = 38;
				break;
			case 38:
				rate = Sounds.genRate(0);
				notaBase = 38;
				break;
			case 39:
				rate = Sounds.genRate(1);
				notaBase = 38;
				break;
				
			case 40:
				rate = Sounds.genRate(-1);
				notaBase = 41;
				break;
			case 41:
				rate = Sounds.genRate(0);
				notaBase = 41;
				break;
			case 42:
				rate = Sounds.genRate(1);
				notaBase = 41;
				break;
				
			case 43:
				rate = Sounds.genRate(-1);
				notaBase = 44;
				break;
			// Key 44 is the highest sample and has no +1 case, so nota 45 falls to the defaults.
			case 44:
				rate = Sounds.genRate(0);
				notaBase = 44;
				break;
				
			case 99:
				rate = Sounds.genRate(0);
				notaBase = 99;
				break;
			}
			// The string number is the channel, which matches mp3GeneratorStopString(corda)
			// stopping one string; the returned int is ignored.
			mp3GeneratorSoundPlay(notaBase, corda, rate);
		}
	}
		
	/**
	 * Cancela a geração do MP3 e apaga o arquivo temporário
	 */
	public void cancelMp3Generator(){
		// Each step has its own try, so a failure in the native cancel still lets the .wav be
		// deleted.
		try {
			if (gerando){
				gerando = false;				
				mp3GeneratorCancel();				
				FMOD.close();
			}
		} catch (Exception e) {}
		
		try {
			// If init returned before setting the paths, wavFile is null, new File throws, and the
			// exception is swallowed.
			File file = new File(wavFile);file.delete();
		} catch (Exception e) {}
	}

	/**
	 * Salva o MP3
	 */
	public boolean finishMp3Generator(){
		// Cleared first, so a later cancel does not call the native cancel or close FMOD a second
		// time.
		gerando = false;
		
		try {
			mp3GeneratorFinish();
			FMOD.close();
		} catch (Exception e) {}
		
		// Asks the media scanner to index the new .mp3; no MIME type or callback is given.
		MediaScannerConnection.scanFile(context, new String[] { mp3File }, null, null);

        try {	
        	File file = new File(wavFile);
        	file.delete();
        } catch (Exception e) {}
        
		File file = new File(mp3File);
		// The result shows only that the .mp3 file exists, not that it holds the whole recording.
		return file.exists();
	}
	
	/**
	 * Null until an init call gets past the space check.
	 */
	public String getMp3FilePath(){
		return mp3File;
	}
	
}
