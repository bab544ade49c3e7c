/*
 * Static helpers that store a list of Settings2 entries in SharedPreferences and search that list
 * in memory, mostly by each entry's getLevel() id. Each entry's fields go into separate keys made
 * of a base name plus the entry's id, built by buildKey or, for the numbered time slots, by
 * tempBuffer. saveAllParams and deleteByTitle write that key set, and removeParam and the tail of
 * deleteByTitle remove it, so the removal lists have to cover every key the writers produce. Every
 * public method except getLastError first resets lastMessage to "". Instead of throwing, it stores
 * a caught exception's message there and returns false, -1 or a default value. keyBuffer,
 * tempBuffer and lastMessage are shared static state, so calls are expected to run one at a time.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.prinenex.msgnotifypro.R;
import model.ClientConfig;

import java.util.List;
import java.util.Map;

public class ParamPrefs
{


	/**
	 * Message of the last exception caught by a public method here; it is "" after a call that did
	 * not fail, and it can be null because Throwable.getMessage() may return null.
	 */
	private static String lastMessage = "";

	/**
	 * Reused by buildKey for every key; the String returned by toString() is a snapshot, so
	 * clearing the buffer for the next key does not change keys already handed out.
	 */
	private static StringBuffer keyBuffer = new StringBuffer();

	/**
	 * Builds the time-slot keys, where the slot number sits in the middle and the id at the end,
	 * e.g. slot index 0 of id 7 gives "nfTime1St7", "nfTime1Ed7" and "nfTime1Kb7".
	 */
	private static StringBuffer tempBuffer = new StringBuffer();



	/**
	 * Writes "firstFlag" and returns true once commit() ran without an exception; the boolean
	 * commit() returns is not checked, so true means only that nothing threw.
	 */
	static public boolean setFirstFlag( SharedPreferences prefs, boolean visited )
	{
		lastMessage = "";


		boolean rv = false;

		try
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean( "firstFlag", visited );
			editor.commit();

			rv = true;
		}
		catch ( Exception e )
		{
			lastMessage = e.getMessage();
		}

		return rv;
	}



	/**
	 * Void, so a failed write shows up only through getLastError().
	 */
	static public void setConsentStatus( SharedPreferences prefs, int status )
	{
		lastMessage = "";

		try
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt( "ConsentStatus", status );
			editor.commit();
		}
		catch ( Exception e )
		{
			lastMessage = e.getMessage();
		}
	}


	/**
	 * Same pattern as setFirstFlag, for the "logMode" key.
	 */
	static public boolean setLogMode( SharedPreferences prefs, boolean logMode )
	{
		lastMessage = "";


		boolean rv = false;

		try
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean( "logMode", logMode );
			editor.commit();

			rv = true;
		}
		catch ( Exception e )
		{
			lastMessage = e.getMessage();
		}

		return rv;
	}



	/**
	 * saveAllParams reads "UseProx" back with a default of true and rewrites it after clearing the
	 * file, so this value survives that reset.
	 */
	static public void saveUseProxy( SharedPreferences prefs, boolean useProx )
	{
		lastMessage = "";

		try
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean( "UseProx", useProx );
			editor.commit();
		}
		catch ( Exception e )
		{
			lastMessage = e.getMessage();
		}
	}



	/**
	 * "payloadAds" is not among the three keys saveAllParams keeps, so on the same preferences it
	 * is wiped by saveAllParams.
	 */
	static public boolean setPayloadAds( SharedPreferences prefs, String payload )
	{
		lastMessage = "";


		boolean rv = false;

		try
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString( "payloadAds", payload );
			editor.commit();

			rv = true;
		}
		catch ( Exception e )
		{
			lastMessage = e.getMessage();
		}

		return rv;
	}


	/**
	 * Same pattern as setPayloadAds, for "payloadRel", and likewise not kept by saveAllParams.
	 */
	static public boolean setPayloadRel( SharedPreferences prefs, String payload )
	{
		lastMessage = "";

		boolean rv = false;

		try
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString( "payloadRel", payload );
			editor.commit();

			rv = true;
		}
		catch ( Exception e )
		{
			lastMessage = e.getMessage();
		}

		return rv;
	}



	/**
	 * Returns 0 both when the key is absent and when getInt throws, for example a
	 * ClassCastException if the key holds a non-int value.
	 */
	static public int getConsentStatus( SharedPreferences prefs )
	{
		lastMessage = "";

		int consentStatus = 0;

		try
		{
			consentStatus = prefs.getInt( "ConsentStatus", 0 );
		}
		catch ( Exception e )
		{
			lastMessage = e.getMessage();
		}

		return consentStatus;
	}


	/**
	 * A missing key reads as true, so a fresh install counts as a first run, but an exception
	 * returns false because flag starts as false.
	 */
	static public boolean getFirstFlag( SharedPreferences prefs )
	{
		lastMessage = "";


		boolean flag = false;

		try
		{
			flag = prefs.getBoolean( "firstFlag", true );
		}
		catch ( Exception e )
		{
			lastMessage = e.getMessage();
		}

		return flag;
	}



	/**
	 * Appends the decimal index straight after the name, e.g. ("order", 12) gives "order12"; short
	 * ids widen to int here.
	 */
	static private String buildKey( String name, int index )
	{
		keyBuffer.setLength( 0 );
		keyBuffer.append( name ).append( index );

		return keyBuffer.toString();
	}



	/**
	 * Removes the first entry whose getLevel() equals id, then appends param.clone() at the end,
	 * so a replaced entry moves to the end of the list. With no match it only appends. If param is
	 * null, clone() throws after the removal, leaving the list one entry shorter and nothing
	 * added.
	 */
	static public void replaceParam( short id, List<Settings2> list, Settings2 param )
	{
		lastMessage = "";

		try
		{
			for( short i = 0; i < list.size(); i++ )
			{
				if( list.get(i).getLevel() == id )
				{
					// The short index widens to int, so List.remove(int) by position is chosen,
					// not remove(Object); the break is needed because removal shifts later entries
					// down one slot, and only the first match is removed.
					list.remove(i);
					break;
				}
			}

			list.add( param.clone() );
		}
		catch( Exception e )
		{
			lastMessage = e.getMessage();
		}
	}




	/**
	 * Replaces the destination file's contents with a copy of the source's Boolean, Float,
	 * Integer, Long and String values and returns true once commit() ran without an exception.
	 */
	static public boolean copyPrefs( Context context,
									 String srcPrefsName, String distPrefsName )
	{
		lastMessage = "";

		boolean rv = false;

		// These lookups sit outside the try, so an exception from getSharedPreferences reaches the
		// caller instead of lastMessage.
		SharedPreferences srcPrefs = context.getSharedPreferences(
													srcPrefsName, Context.MODE_PRIVATE );
		SharedPreferences distPrefs = context.getSharedPreferences(
													distPrefsName, Context.MODE_PRIVATE );

		try
		{
			SharedPreferences.Editor distEditor = distPrefs.edit();
			// The Editor applies clear() before its puts at commit time, so the destination ends
			// up holding exactly the copied source keys.
			distEditor.clear();

			Object value;


			for( Map.Entry<String,?> entry : srcPrefs.getAll().entrySet() )
			{
				value = entry.getValue();
				String key = entry.getKey();

				// Values of any other type, such as a Set<String> from getAll(), match no branch
				// and are not copied.
				if( value instanceof Boolean )
				{
					distEditor.putBoolean( key , ((Boolean)value).booleanValue() );
				}
				else if( value instanceof Float )
				{
					distEditor.putFloat( key , ((Float)value).floatValue() );
				}
				else if( value instanceof Integer )
				{
					distEditor.putInt( key , ((Integer)value).intValue() );
				}
				else if( value instanceof Long )
				{
					distEditor.putLong( key , ((Long)value).longValue() );
				}
				else if( value instanceof String )
				{
					distEditor.putString( key, ((String)value) );
				}
			}

			// Clear and all puts go through this single commit; an exception earlier leaves the
			// destination unchanged.
			distEditor.commit();

			rv = true;
		}
		catch( Exception e )
		{
			lastMessage = e.getMessage();
		}


		return rv;
	}





	/**
	 * Returns the list position of the first entry whose getLevel() equals id, not the id itself;
	 * -1 means no match or an exception such as a null list.
	 */
	static public short indexOfParam( short id, List<Settings2> list )
	{
		lastMessage = "";

		short rv = -1;

		try
		{
			for( short i = 0; i < list.size(); i++ )
			{
				if( list.get(i).getLevel() == id )
				{
					rv = i;
					break;
				}
			}
		}
		catch( Exception e )
		{
			lastMessage = e.getMessage();
		}

		return rv;
	}




	// mode 2 returns the stored instance, any other mode a copy
	static public Settings2 getParamById( short id, List<Settings2> params, int mode )
	{
		// The result is never null: with no match, or when clone() throws, the fresh Settings2
		// from the next line comes back, so a missing id is not signalled here; indexOfParam
		// reports that case as -1.
		lastMessage = "";

		Settings2 rv = new Settings2();

		try
		{
			for( short i = 0; i < params.size(); i++ )
			{
				if( params.get(i).getLevel() == id )
				{
					// With mode 2, edits made through the returned object change the entry inside
					// params as well.
					if( mode == 2 )
					{
						rv = params.get(i);
					}
					else
					{
						rv = params.get(i).clone();
					}

					break;
				}
			}
		}
		catch( Exception e )
		{
			lastMessage = e.getMessage();
		}

		return rv;
	}



	/**
	 * Stores getStyle() as "order"+level only for entries whose getMode() is 1; other entries'
	 * order keys are left as they are.
	 */
	static public boolean saveOrders( SharedPreferences prefs, List<Settings2> params )
	{
		lastMessage = "";

		boolean rv = false;

		try
		{
			short level = 0;

			for( short i = 0; i < params.size(); i++ )
			{
				Settings2 p = params.get(i);

				if( p.getMode() == 1 )
				{
					level = p.getLevel();

					// Each qualifying entry gets its own editor and commit, so an exception part
					// way keeps the orders already written and returns false.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt( buildKey("order", level ), p.getStyle() );
					editor.commit();
				}
			}

			rv = true;
		}
		catch( Exception e )
		{
			lastMessage = e.getMessage();
		}

		return rv;
	}



	/**
	 * Rewrites every entry whose getTitle() differs from pkgId and renumbers the kept entries 1,
	 * 2, 3… in list order, ignoring their getLevel(). It then removes all keys for the ids from
	 * the next free number through 200 and commits once. Example: titles A, B, C with pkgId B
	 * store A as id 1 and C as id 2, and ids 3 to 200 are cleared. The params list itself is not
	 * changed by the writing part; it is passed on to NotifyRules.loadRules afterwards.
	 */
	static public boolean deleteByTitle
							(
								SharedPreferences prefs,
								String pkgId,
								List<Settings2> params
							)
	{
		lastMessage = "";

		boolean rv = false;

		try
		{
			// id advances only for kept entries, which produces the gapless renumbering; paramID
			// then stores this new id, not the entry's level.
			int id = 1;
			SharedPreferences.Editor editor = prefs.edit();

			for( short i = 0; i < params.size(); i++ )
			{
				Settings2 p = params.get(i);

				// A null pkgId never equals a title, so nothing is skipped; a null getTitle()
				// throws, the uncommitted edits are dropped and false is returned.
				if( !p.getTitle().equals( pkgId ) )
				{
					editor.putInt( buildKey("paramID", id ), id );
					editor.putInt( buildKey("paramKb", id ), p.getMode() );
					editor.putInt( buildKey("order", id ), p.getStyle() );
					editor.putString( buildKey("pkgID", id ), p.getTitle() );
					editor.putString( buildKey("pkgName", id ), p.getSubtitle() );
					editor.putInt( buildKey("notifyAct", id ), p.getCount() );
					editor.putInt( buildKey("midokuOpt", id ), p.getWidth() );

					editor.putInt(buildKey("movieType", id ), p.getHeight() );

					// YouTube
					editor.putInt(buildKey("youtubeUseKb", id ), p.getOffset() );
					editor.putString( buildKey("youtubeUri", id ), p.getYoutubeUri() );
					editor.putString(buildKey("youtubeTitle", id ), p.getYoutubeTitle() );
					editor.putInt( buildKey("youtubeKb", id ), p.getQuality() );
					editor.putInt(buildKey("youtubeRot", id ), p.getPriority() );
					editor.putInt(buildKey("youtubeWifi", id ), p.getSpeed() );
					editor.putInt(buildKey("youtubeTimeSt", id ), p.getStartTime() );
					editor.putInt(buildKey("youtubeTimeEd", id ), p.getEndTime() );
					editor.putInt(buildKey("youtubeLength", id ), p.getVolume() );
					editor.putInt(buildKey("youtubeNum", id ), p.getBrightness() );
					editor.putInt(buildKey("youtubeVol", id ), p.getDelay() );
					editor.putInt(buildKey("youtubeVolKb", id ), p.getZoom() );
					editor.putInt(buildKey("youtubeVolForce", id ), p.getDuration() );
					editor.putInt( buildKey("youtubeSilentForce", id ), p.getPhase() );
					editor.putInt(buildKey("youtubeSleepOnly", id ), p.getExtra() );


					// サウンド再生
					editor.putInt( buildKey("soundUseKb", id ), p.getIndex() );
					editor.putString( buildKey("soundUri", id ), p.getSoundUri() );
					editor.putString( buildKey("soundTitle", id ), p.getSoundTitle() );
					editor.putInt( buildKey("soundKb", id ), p.getAlpha() );
					editor.putInt( buildKey("soundTime", id ), p.getScale() );
					editor.putInt( buildKey("soundNum", id ), p.getKind() );
					editor.putInt( buildKey("soundVol", id ), p.getGap() );
					editor.putInt( buildKey("soundVolKb", id ), p.getShift() );
					editor.putInt( buildKey("soundVolForce", id ), p.getBias() );
					editor.putInt( buildKey("soundSilentForce", id ), p.getLead() );
					editor.putInt( buildKey("soundVol2", id ), p.getTrail() );
					editor.putInt( buildKey("soundVolKb2", id ), p.getSampling() );
					editor.putInt( buildKey("soundTimeSt", id ), p.getMargin() );
					editor.putInt( buildKey("soundTimeEd", id ), p.getPadding() );
					editor.putInt(buildKey("soundSleepOnly", id ), p.getRadius() );
					editor.putInt(buildKey("soundPause", id ), p.getSides() );
					editor.putInt( buildKey("ringUseKb", id ), p.getSteps() );
					editor.putString( buildKey("ringUri", id ), p.getRingUri() );
					editor.putString( buildKey("ringTitle", id ), p.getRingTitle() );
					editor.putInt( buildKey("ringVol", id ), p.getWeight() );
					editor.putInt( buildKey("ringVolKb", id ), p.getOpacity() );
					editor.putInt( buildKey("ringVolForce", id ), p.getPitch() );
					editor.putInt( buildKey("ringSilentForce", id ), p.getHue() );
					editor.putInt( buildKey("ringVol2", id ), p.getSaturation() );
					editor.putInt( buildKey("ringVolKb2", id ), p.getContrast() );
					editor.putInt( buildKey("ringTimeSt", id ), p.getGain() );
					editor.putInt( buildKey("ringTimeEd", id ), p.getExposure() );
					editor.putInt( buildKey("ringStream", id ), p.getFocus() );
					editor.putInt( buildKey("ringVibeOff", id ), p.getIso() );
					editor.putInt( buildKey("ringVibePat", id ), p.getAperture() );
					editor.putString( buildKey("ringVibeTitle", id ), p.getPresetName() );

					// バイブレーション
					editor.putInt( buildKey("vibeWearLine", id ), p.getFrames() );
					editor.putInt( buildKey("vibePatLine", id ), p.getFps() );
					editor.putString( buildKey("vibeTitleLine", id ), p.getUrl() );
					editor.putInt( buildKey("vibePat", id ), p.getVibePattern() );
					editor.putString( buildKey("vibeTitle", id ), p.getVibeTitle() );
					editor.putInt( buildKey("vibeNum", id ), p.getVibeCount() );
					editor.putInt( buildKey("vibeSleepOnly", id ), p.getBufferSize() );
					editor.putInt( buildKey("vibeWear", id ), p.getSessionId() );
					editor.putString( buildKey("wearNode", id ), p.getWearNode() );
					editor.putString( buildKey("wearName", id ), p.getWearName() );
					editor.putInt( buildKey("vibePatWear", id ), p.getRank() );
					editor.putString( buildKey("vibeTitleWear", id ), p.getToken() );
					editor.putInt( buildKey("vibeNumWear", id ), p.getRetry() );


					// LED
					editor.putInt( buildKey("ledType", id ), p.getMaxSize() );
					editor.putInt( buildKey("ledColor", id ), p.getLayer() );
					editor.putInt( buildKey("ledColorC", id ), p.getCustomColor() );
					editor.putString( buildKey("ledTitle", id ), p.getMessage() );
					editor.putInt( buildKey("ledSpeed", id ), p.getStatus() );


					// 仮想LED
					editor.putInt( buildKey("virtualLed", id ), p.getCode() );
					editor.putInt( buildKey("virtualLedTime", id ), p.getLimit() );
					editor.putInt( buildKey("virtualLedThin", id ), p.getWindow() );
					editor.putInt( buildKey("virtualLedRadius", id ), p.getThreshold() );
					editor.putFloat( buildKey("virtualLedPosX", id ), p.getRatio() );
					editor.putFloat( buildKey("virtualLedPosY", id ), p.getAngle() );
					editor.putInt( buildKey("virtualLedBattery", id ), p.getBits() );
					editor.putInt( buildKey("virtualLedBatteryLvl", id ), p.getMask() );


					// フラッシュライト
					editor.putInt( buildKey("flashPat", id ), p.getOffsetX() );
					editor.putString( buildKey("flashTitle", id ), p.getDescription() );
					editor.putString( buildKey("flashCamera", id ), p.getSummary() );


					// スヌーズ
					editor.putInt( buildKey("snzKb", id ), p.getGrade() );
					editor.putInt( buildKey("snzTime", id ), p.getDensity() );
					editor.putInt( buildKey("snzNum", id ), p.getCeiling() );
					editor.putInt( buildKey("snzMode", id ), p.getFloor() );


					editor.putInt( buildKey("noStopOn", id ), p.getLeft() );
					editor.putInt( buildKey("noStopRemove", id ), p.getRight() );
					editor.putInt( buildKey("noStopBtn", id ), p.getTop() );
					editor.putInt( buildKey("notifyOffset", id ), p.getBottom() );
					editor.putInt( buildKey("displayOn", id ), p.getOriginX() );
					editor.putInt( buildKey("timeUseKb", id ), p.getOriginY() );


					// 通知時間帯
					for( short n = 0; n < p.getSlots().length; n++ )
					{
						// Slot keys are 1-based (index n is written as n+1); this writes
						// getSlots().length slots, while the clean-up below and removeParam clear
						// a fixed 5.
						tempBuffer.setLength( 0 );
						tempBuffer.append("nfTime").append(n+1).append("St").append(id);
						editor.putString( tempBuffer.toString(), p.getSlots()[n].getStartTime() );

						tempBuffer.setLength( 0 );
						tempBuffer.append("nfTime").append(n+1).append("Ed").append(id);
						editor.putString( tempBuffer.toString(), p.getSlots()[n].getEndTime() );

						tempBuffer.setLength( 0 );
						tempBuffer.append("nfTime").append(n+1).append("Kb").append(id);
						editor.putInt( tempBuffer.toString(), p.getSlots()[n].getSlotKind() );
					}


					// キーワード
					editor.putString( buildKey("keyword", id ), p.getKeyword() );
					editor.putInt( buildKey("keywordKb", id ), p.getKeywordMode() );
					editor.putInt( buildKey("kwUpLow", id ), p.getSerial() );


					id++;
				}
			}


			// 残り
			for( ; id <= 200; id++ )
			{
				// Runs from the first unused id through 200 inclusive and removes every key name
				// the layout can hold, including older names such as "title" and the movie keys.
				// This clears stale data left at higher ids by the renumbering; with 200 or more
				// kept entries the loop does not run.
				editor.remove( buildKey("paramID", id ) );
				editor.remove( buildKey("paramKb", id ) );
				editor.remove( buildKey("order", id ) );
				editor.remove( buildKey("title", id ) );
				editor.remove( buildKey("pkgID", id ) );
				editor.remove( buildKey("pkgName", id ) );
				editor.remove( buildKey("notifyAct", id ) );
				editor.remove( buildKey("midokuOpt", id ) );

				editor.remove( buildKey("movieType", id ) );
				editor.remove( buildKey("movieUri", id ) );
				editor.remove( buildKey("movieTitle", id ) );
				editor.remove( buildKey("movieRot", id ) );
				editor.remove( buildKey("movieKb", id ) );
				editor.remove( buildKey("movieLength", id ) );
				editor.remove( buildKey("movieTimeSt", id ) );
				editor.remove( buildKey("movieTimeEd", id ) );
				editor.remove( buildKey("movieNum", id ) );
				editor.remove( buildKey("movieVol", id ) );

				editor.remove( buildKey("youtubeUseKb", id ) );
				editor.remove( buildKey("youtubeUri", id ) );
				editor.remove( buildKey("youtubeTitle", id ) );
				editor.remove( buildKey("youtubeRot", id ) );
				editor.remove( buildKey("youtubeWifi", id ) );
				editor.remove( buildKey("youtubeKb", id ) );
				editor.remove( buildKey("youtubeLength", id ) );
				editor.remove( buildKey("youtubeTimeSt", id ) );
				editor.remove( buildKey("youtubeTimeEd", id ) );
				editor.remove( buildKey("youtubeNum", id ) );
				editor.remove( buildKey("youtubeVol", id ) );
				editor.remove( buildKey("youtubeVolKb", id ) );
				editor.remove( buildKey("youtubeVolForce", id ) );
				editor.remove( buildKey("youtubeSilentForce", id ) );
				editor.remove( buildKey("youtubeSleepOnly", id ) );

				editor.remove( buildKey("soundUseKb", id ) );
				editor.remove( buildKey("soundUri", id ) );
				editor.remove( buildKey("soundTitle", id ) );
				editor.remove( buildKey("soundKb", id ) );
				editor.remove( buildKey("soundTime", id ) );
				editor.remove( buildKey("soundNum", id ) );
				editor.remove( buildKey("soundVol", id ) );
				editor.remove( buildKey("soundVolKb", id ) );
				editor.remove( buildKey("soundVolForce", id ) );
				editor.remove( buildKey("soundSilentForce", id ) );
				editor.remove( buildKey("soundVol2", id ) );
				editor.remove( buildKey("soundVolKb2", id ) );
				editor.remove( buildKey("soundTimeSt", id ) );
				editor.remove( buildKey("soundTimeEd", id ) );
				editor.remove( buildKey("soundSleepOnly", id ) );
				editor.remove( buildKey("soundPause", id ) );

				editor.remove( buildKey("ringUseKb", id ) );
				editor.remove( buildKey("ringUri", id ) );
				editor.remove( buildKey("ringTitle", id ) );
				editor.remove( buildKey("ringVol", id ) );
				editor.remove( buildKey("ringVolKb", id ) );
				editor.remove( buildKey("ringVolForce", id ) );
				editor.remove( buildKey("ringSilentForce", id ) );
				editor.remove( buildKey("ringVol2", id ) );
				editor.remove( buildKey("ringVolKb2", id ) );
				editor.remove( buildKey("ringTimeSt", id ) );
				editor.remove( buildKey("ringTimeEd", id ) );
				editor.remove( buildKey("ringStream", id ) );
				editor.remove( buildKey("ringVibeOff", id ) );
				editor.remove( buildKey("ringVibePat", id ) );
				editor.remove( buildKey("ringVibeTitle", id ) );

				editor.remove( buildKey("vibeWearLine", id ) );
				editor.remove( buildKey("vibePatLine", id ) );
				editor.remove( buildKey("vibeTitleLine", id ) );
				editor.remove( buildKey("vibePat", id ) );
				editor.remove( buildKey("vibeTitle", id ) );
				editor.remove( buildKey("vibeNum", id ) );
				editor.remove( buildKey("vibeSleepOnly", id ) );
				editor.remove( buildKey("vibeWear", id ) );
				editor.remove( buildKey("wearNode", id ) );
				editor.remove( buildKey("wearName", id ) );
				editor.remove( buildKey("vibePatWear", id ) );
				editor.remove( buildKey("vibeTitleWear", id ) );
				editor.remove( buildKey("vibeNumWear", id ) );

				editor.remove( buildKey("ledType", id ) );
				editor.remove( buildKey("ledColor", id ) );
				editor.remove( buildKey("ledColorC", id ) );
				editor.remove( buildKey("ledTitle", id ) );
				editor.remove( buildKey("ledSpeed", id ) );

				editor.remove( buildKey("virtualLed", id ) );
				editor.remove( buildKey("virtualLedTime", id ) );
				editor.remove( buildKey("virtualLedThin", id ) );
				editor.remove( buildKey("virtualLedRadius", id ) );
				editor.remove( buildKey("virtualLedPosX", id ) );
				editor.remove( buildKey("virtualLedPosY", id ) );
				editor.remove( buildKey("virtualLedBattery", id ) );
				editor.remove( buildKey("virtualLedBatteryLvl", id ) );

				editor.remove( buildKey("flashPat", id ) );
				editor.remove( buildKey("flashTitle", id ) );
				editor.remove( buildKey("flashCamera", id ) );

				editor.remove( buildKey("snzKb", id ) );
				editor.remove( buildKey("snzTime", id ) );
				editor.remove( buildKey("snzNum", id ) );
				editor.remove( buildKey("snzMode", id ) );

				editor.remove( buildKey("noStopOn", id ) );
				editor.remove( buildKey("noStopRemove", id ) );
				editor.remove( buildKey("noStopBtn", id ) );

				editor.remove( buildKey("notifyOffset", id ) );
				editor.remove( buildKey("displayOn", id ) );
				editor.remove( buildKey("timeUseKb", id ) );

				// Clears slot numbers 1 to 5 for each leftover id.
				for( short n = 0; n < 5; n++ )
				{
					tempBuffer.setLength( 0 );
					tempBuffer.append("nfTime").append(n+1).append("St").append(id);
					editor.remove( tempBuffer.toString() );

					tempBuffer.setLength( 0 );
					tempBuffer.append("nfTime").append(n+1).append("Ed").append(id);
					editor.remove( tempBuffer.toString() );

					tempBuffer.setLength( 0 );
					tempBuffer.append("nfTime").append(n+1).append("Kb").append(id);
					editor.remove( tempBuffer.toString() );
				}

				editor.remove( buildKey("keyword", id ) );
				editor.remove( buildKey("keywordKb", id ) );
				editor.remove( buildKey("kwUpLow", id ) );
			}

			// One commit covers all writes and removals; an exception before it leaves the stored
			// data as it was, because the editor is never committed.
			editor.commit();

			rv = true;
		}
		catch( Exception e )
		{
			lastMessage = e.getMessage();
		}

		// loadRules runs only after that commit succeeded, and its result becomes the return
		// value.
		if( rv == true )
		{
			rv = NotifyRules.loadRules( prefs, params );
		}

		return rv;
	}




	// 1: another app entry uses the package, 2: no conflict, -1: error
	static public short findConflict( List<Settings2> params, short myPid, String myPkgId )
	{
		// Only entries whose getMode() is 1 are checked, and the entry whose getLevel() equals
		// myPid is skipped, so the rule being edited never conflicts with itself. Example: myPid 4
		// and a mode-1 entry with level 7 and the same title gives 1. An empty list gives 2, and a
		// null title on a checked entry throws and gives -1.
		lastMessage = "";

		short rv = 2;

		try
		{
			for( short i = 0; i < params.size(); i++ )
			{
				if( params.get(i).getMode() == 1 )
				{
					if( params.get(i).getLevel() != myPid &&
							params.get(i).getTitle().equals( myPkgId ) == true )
					{
						rv = 1;
						break;
					}
				}
			}
		}
		catch( Exception e )
		{
			lastMessage = e.getMessage();

			rv = -1;
		}

		return rv;
	}



	/**
	 * Returns the smallest id from 1 to 200 that is not param's own level and not the level of any
	 * entry in params or kbnLastList. Example: param level 1, params levels 2 and 3, kbnLastList
	 * level 5 gives 4. It returns -1 when all 200 are taken or on an exception such as a null
	 * list; param itself may be null.
	 */
	static public short findFreeId( List<Settings2> params, Settings2 param, List<Settings2> kbnLastList )
	{
		lastMessage = "";

		short rv = -1;

		try
		{
			boolean isExist = false;

			for( short i = 1; i <= 200; i++ )
			{
				isExist = false;

				// An id equal to param's level counts as taken without scanning the lists.
				if( param != null && param.getLevel() == i )
				{
					isExist = true;
				}
				else
				{
					for( short n = 0; n < params.size(); n++ )
					{
						if( params.get(n).getLevel() == i )
						{
							isExist = true;
							break;
						}
					}

					// kbnLastList is scanned only when params did not already claim the id.
					if( isExist == false )
					{
						for( short m = 0; m < kbnLastList.size(); m++ )
						{
							if( kbnLastList.get(m).getLevel() == i )
							{
								isExist = true;
								break;
							}
						}
					}
				}

				if( isExist == false )
				{
					rv = i;
					break;
				}
			}
		}
		catch( Exception e )
		{
			lastMessage = e.getMessage();
		}

		return rv;
	}




	/**
	 * Returns the always-on label when any slot runs exactly from "00:00" to "23:59", or when no
	 * slot has a start time. It returns the assigned label when at least one slot has a non-empty
	 * start, and the error label when an exception occurs, such as a null param or a null start
	 * time.
	 */
	static public String describeSchedule( Context c, Settings2 param )
	{
		lastMessage = "";


		StringBuffer buffer = new StringBuffer();

		int counter = 0;

		String startSt = "";
		String endEd = "";


		try
		{
			for( short i = 0; i < param.getSlots().length; i++ )
			{
				startSt = param.getSlots()[i].getStartTime();
				endEd = param.getSlots()[i].getEndTime();

				// Exact string match only; "0:00" to "23:59" is not treated as all day and is
				// counted as an ordinary slot below.
				if( startSt.equals( "00:00" ) &&
						endEd.equals( "23:59" ) )
				{
					buffer.append( c.getString( R.string.time_kb_always ) );
					break;
				}

				// A slot with an empty start is not counted even if its end is set. Example: slots
				// ("09:00","18:00") and ("","") give counter 1 and the assigned label.
				if( startSt.length() > 0 )
				{
					counter++;
				}
			}

			// An empty buffer means no all-day slot was found.
			if( buffer.length() == 0 )
			{
				if( counter > 0 )
				{
					buffer.append( c.getString( R.string.time_kb_assigned ) );
				}
				else
				{
					buffer.append( c.getString( R.string.time_kb_always ) );
				}
			}
		}
		catch ( Exception e )
		{
			lastMessage = e.getMessage();

			buffer.append( c.getString( R.string.list_param_error ) );
		}

		return buffer.toString();
	}



	/**
	 * Removes every key of one id in a single commit and leaves other ids untouched, so unlike
	 * deleteByTitle nothing is renumbered. Its key list mirrors the clean-up loop in
	 * deleteByTitle, and a key added to the layout belongs in both.
	 */
	static public boolean removeParam( SharedPreferences prefs, short removedPid )
	{
		lastMessage = "";

		boolean rv = false;

		try
		{
			SharedPreferences.Editor editor = prefs.edit();

			editor.remove( buildKey("paramID", removedPid ) );
			editor.remove( buildKey("paramKb", removedPid ) );
			editor.remove( buildKey("order", removedPid ) );
			editor.remove( buildKey("title", removedPid ) );
			editor.remove( buildKey("pkgID", removedPid ) );
			editor.remove( buildKey("pkgName", removedPid ) );
			editor.remove( buildKey("notifyAct", removedPid ) );
			editor.remove( buildKey("midokuOpt", removedPid ) );
			editor.remove( buildKey("movieType", removedPid ) );
			editor.remove( buildKey("movieUri", removedPid ) );
			editor.remove( buildKey("movieTitle", removedPid ) );
			editor.remove( buildKey("movieRot", removedPid ) );
			editor.remove( buildKey("movieKb", removedPid ) );
			editor.remove( buildKey("movieLength", removedPid ) );
			editor.remove( buildKey("movieTimeSt", removedPid ) );
			editor.remove( buildKey("movieTimeEd", removedPid ) );
			editor.remove( buildKey("movieNum", removedPid ) );
			editor.remove( buildKey("movieVol", removedPid ) );
			editor.remove( buildKey("youtubeUseKb", removedPid ) );
			editor.remove( buildKey("youtubeUri", removedPid ) );
			editor.remove( buildKey("youtubeTitle", removedPid ) );
			editor.remove( buildKey("youtubeRot", removedPid ) );
			editor.remove( buildKey("youtubeWifi", removedPid ) );
			editor.remove( buildKey("youtubeKb", removedPid ) );
			editor.remove( buildKey("youtubeLength", removedPid ) );
			editor.remove( buildKey("youtubeTimeSt", removedPid ) );
			editor.remove( buildKey("youtubeTimeEd", removedPid ) );
			editor.remove( buildKey("youtubeNum", removedPid ) );
			editor.remove( buildKey("youtubeVol", removedPid ) );
			editor.remove( buildKey("youtubeVolKb", removedPid ) );
			editor.remove( buildKey("youtubeVolForce", removedPid ) );
			editor.remove( buildKey("youtubeSilentForce", removedPid ) );
			editor.remove( buildKey("youtubeSleepOnly", removedPid ) );
			editor.remove( buildKey("soundUseKb", removedPid ) );
			editor.remove( buildKey("soundUri", removedPid ) );
			editor.remove( buildKey("soundTitle", removedPid ) );
			editor.remove( buildKey("soundKb", removedPid ) );
			editor.remove( buildKey("soundTime", removedPid ) );
			editor.remove( buildKey("soundNum", removedPid ) );
			editor.remove( buildKey("soundVol", removedPid ) );
			editor.remove( buildKey("soundVolKb", removedPid ) );
			editor.remove( buildKey("soundVolForce", removedPid ) );
			editor.remove( buildKey("soundSilentForce", removedPid ) );
			editor.remove( buildKey("soundVol2", removedPid ) );
			editor.remove( buildKey("soundVolKb2", removedPid ) );
			editor.remove( buildKey("soundTimeSt", removedPid ) );
			editor.remove( buildKey("soundTimeEd", removedPid ) );
			editor.remove( buildKey("soundSleepOnly", removedPid ) );
			editor.remove( buildKey("soundPause", removedPid ) );
			editor.remove( buildKey("ringUseKb", removedPid ) );
			editor.remove( buildKey("ringUri", removedPid ) );
			editor.remove( buildKey("ringTitle", removedPid ) );
			editor.remove( buildKey("ringVol", removedPid ) );
			editor.remove( buildKey("ringVolKb", removedPid ) );
			editor.remove( buildKey("ringVolForce", removedPid ) );
			editor.remove( buildKey("ringSilentForce", removedPid ) );
			editor.remove( buildKey("ringVol2", removedPid ) );
			editor.remove( buildKey("ringVolKb2", removedPid ) );
			editor.remove( buildKey("ringTimeSt", removedPid ) );
			editor.remove( buildKey("ringTimeEd", removedPid ) );
			editor.remove( buildKey("ringStream", removedPid ) );
			editor.remove( buildKey("ringVibeOff", removedPid ) );
			editor.remove( buildKey("ringVibePat", removedPid ) );
			editor.remove( buildKey("ringVibeTitle", removedPid ) );
			editor.remove( buildKey("vibeWearLine", removedPid ) );
			editor.remove( buildKey("vibePatLine", removedPid ) );
			editor.remove( buildKey("vibeTitleLine", removedPid ) );
			editor.remove( buildKey("vibePat", removedPid ) );
			editor.remove( buildKey("vibeTitle", removedPid ) );
			editor.remove( buildKey("vibeNum", removedPid ) );
			editor.remove( buildKey("vibeSleepOnly", removedPid ) );
			editor.remove( buildKey("vibeWear", removedPid ) );
			editor.remove( buildKey("wearNode", removedPid ) );
			editor.remove( buildKey("wearName", removedPid ) );
			editor.remove( buildKey("vibePatWear", removedPid ) );
			editor.remove( buildKey("vibeTitleWear", removedPid ) );
			editor.remove( buildKey("vibeNumWear", removedPid ) );
			editor.remove( buildKey("ledType", removedPid ) );
			editor.remove( buildKey("ledColor", removedPid ) );
			editor.remove( buildKey("ledColorC", removedPid ) );
			editor.remove( buildKey("ledTitle", removedPid ) );
			editor.remove( buildKey("ledSpeed", removedPid ) );
			editor.remove( buildKey("virtualLed", removedPid ) );
			editor.remove( buildKey("virtualLedTime", removedPid ) );
			editor.remove( buildKey("virtualLedThin", removedPid ) );
			editor.remove( buildKey("virtualLedRadius", removedPid ) );
			editor.remove( buildKey("virtualLedPosX", removedPid ) );
			editor.remove( buildKey("virtualLedPosY", removedPid ) );
			editor.remove( buildKey("virtualLedBattery", removedPid ) );
			editor.remove( buildKey("virtualLedBatteryLvl", removedPid ) );
			editor.remove( buildKey("flashPat", removedPid ) );
			editor.remove( buildKey("flashTitle", removedPid ) );
			editor.remove( buildKey("flashCamera", removedPid ) );
			editor.remove( buildKey("snzKb", removedPid ) );
			editor.remove( buildKey("snzTime", removedPid ) );
			editor.remove( buildKey("snzNum", removedPid ) );
			editor.remove( buildKey("snzMode", removedPid ) );
			editor.remove( buildKey("noStopOn", removedPid ) );
			editor.remove( buildKey("noStopRemove", removedPid ) );
			editor.remove( buildKey("noStopBtn", removedPid ) );
			editor.remove( buildKey("notifyOffset", removedPid ) );
			editor.remove( buildKey("displayOn", removedPid ) );
			editor.remove( buildKey("timeUseKb", removedPid ) );

			// Clears slot numbers 1 to 5, the same fixed count used in deleteByTitle.
			for( short k = 0; k < 5; k++ )
			{
				tempBuffer.setLength( 0 );
				tempBuffer.append("nfTime").append(k+1).append("St").append(removedPid);
				editor.remove( tempBuffer.toString() );
				tempBuffer.setLength( 0 );
				tempBuffer.append("nfTime").append(k+1).append("Ed").append(removedPid);
				editor.remove( tempBuffer.toString() );
				tempBuffer.setLength( 0 );
				tempBuffer.append("nfTime").append(k+1).append("Kb").append(removedPid);
				editor.remove( tempBuffer.toString() );
			}

			editor.remove( buildKey("keyword", removedPid ) );
			editor.remove( buildKey("keywordKb", removedPid ) );
			editor.remove( buildKey("kwUpLow", removedPid ) );
			editor.commit();

			rv = true;
		}
		catch( Exception e )
		{
			lastMessage = e.getMessage();
		}

		return rv;
	}



	/**
	 * Reports the outcome of the most recent public call only, since each call resets it, so it
	 * has to be read right after the call that failed; a failure can still yield null here.
	 */
	static public String getLastError()
	{
		return lastMessage;
	}



	/**
	 * Wipes the whole preference file before writing, keeping the consent status, the first-run
	 * flag and the proxy flag stored in it. Each entry is keyed by its own getLevel(), not
	 * renumbered, and gets its own commit. An exception part way through leaves the file cleared
	 * and only partly rewritten.
	 */
	static public boolean saveAllParams( SharedPreferences prefs, List<Settings2> params )
	{
		// Returns true once every entry's commit ran without an exception.
		lastMessage = "";

		boolean rv = false;

		try
		{
			// リセットする
			int consentStatus = getConsentStatus( prefs );
			// These helpers reset lastMessage themselves and swallow their own failures, so a
			// failed read restores 0 for consent and false for the first-run flag instead of
			// aborting.
			boolean firstFlag = getFirstFlag( prefs );
			// A missing "UseProx" key is restored as true.
			boolean useProx = prefs.getBoolean( "UseProx", true );
			// The clear and the restore are two separate commits, and any other key in this file,
			// such as logMode, payloadAds or com_wearNode, is gone after them.
			prefs.edit().clear().commit();
			prefs.edit().putInt( "ConsentStatus", consentStatus ).putBoolean( "firstFlag", firstFlag ).putBoolean( "UseProx", useProx ).commit();


			short id = 0;

			for( short i = 0; i < params.size(); i++ )
			{
				Settings2 p = params.get(i);

					// A new editor per entry, committed at the end of the loop body, so entries
					// written before an exception stay saved.
					SharedPreferences.Editor editor = prefs.edit();

					// Keys follow getLevel() directly, with no 200 limit. Two entries with the
					// same level write the same keys, and the later one in the list wins.
					id = p.getLevel();

					editor.putInt( buildKey("paramID", id ), id );
					editor.putInt( buildKey("paramKb", id ), p.getMode() );
					editor.putInt( buildKey("order", id ), p.getStyle() );
					editor.putString( buildKey("pkgID", id ), p.getTitle() );
					editor.putString( buildKey("pkgName", id ), p.getSubtitle() );
					editor.putInt( buildKey("notifyAct", id ), p.getCount() );
					editor.putInt( buildKey("midokuOpt", id ), p.getWidth() );

					editor.putInt( buildKey( "movieType", id ), p.getHeight() );

					// YouTube
					editor.putInt(buildKey("youtubeUseKb", id ), p.getOffset() );
					editor.putString( buildKey("youtubeUri", id ), p.getYoutubeUri() );
					editor.putString(buildKey("youtubeTitle", id ), p.getYoutubeTitle() );
					editor.putInt( buildKey("youtubeKb", id ), p.getQuality() );
					editor.putInt(buildKey("youtubeRot", id ), p.getPriority() );
					editor.putInt(buildKey("youtubeWifi", id ), p.getSpeed() );
					editor.putInt(buildKey("youtubeTimeSt", id ), p.getStartTime() );
					editor.putInt(buildKey("youtubeTimeEd", id ), p.getEndTime() );
					editor.putInt(buildKey("youtubeLength", id ), p.getVolume() );
					editor.putInt(buildKey("youtubeNum", id ), p.getBrightness() );
					editor.putInt(buildKey("youtubeVol", id ), p.getDelay() );
					editor.putInt(buildKey("youtubeVolKb", id ), p.getZoom() );
					editor.putInt(buildKey("youtubeVolForce", id ), p.getDuration() );
					editor.putInt( buildKey("youtubeSilentForce", id ), p.getPhase() );
					editor.putInt(buildKey("youtubeSleepOnly", id ), p.getExtra() );


					// サウンド再生
					editor.putInt( buildKey("soundUseKb", id ), p.getIndex() );
					editor.putString( buildKey("soundUri", id ), p.getSoundUri() );
					editor.putString( buildKey("soundTitle", id ), p.getSoundTitle() );
					editor.putInt( buildKey("soundKb", id ), p.getAlpha() );
					editor.putInt( buildKey("soundTime", id ), p.getScale() );
					editor.putInt( buildKey("soundNum", id ), p.getKind() );
					editor.putInt( buildKey("soundVol", id ), p.getGap() );
					editor.putInt( buildKey("soundVolKb", id ), p.getShift() );
					editor.putInt( buildKey("soundVolForce", id ), p.getBias() );
					editor.putInt( buildKey("soundSilentForce", id ), p.getLead() );
					editor.putInt( buildKey("soundVol2", id ), p.getTrail() );
					editor.putInt( buildKey("soundVolKb2", id ), p.getSampling() );
					editor.putInt( buildKey("soundTimeSt", id ), p.getMargin() );
					editor.putInt( buildKey("soundTimeEd", id ), p.getPadding() );
					editor.putInt(buildKey("soundSleepOnly", id ), p.getRadius() );
					editor.putInt(buildKey("soundPause", id ), p.getSides() );
					editor.putInt( buildKey("ringUseKb", id ), p.getSteps() );
					editor.putString( buildKey("ringUri", id ), p.getRingUri() );
					editor.putString( buildKey("ringTitle", id ), p.getRingTitle() );
					editor.putInt( buildKey("ringVol", id ), p.getWeight() );
					editor.putInt( buildKey("ringVolKb", id ), p.getOpacity() );
					editor.putInt( buildKey("ringVolForce", id ), p.getPitch() );
					editor.putInt( buildKey("ringSilentForce", id ), p.getHue() );
					editor.putInt( buildKey("ringVol2", id ), p.getSaturation() );
					editor.putInt( buildKey("ringVolKb2", id ), p.getContrast() );
					editor.putInt( buildKey("ringTimeSt", id ), p.getGain() );
					editor.putInt( buildKey("ringTimeEd", id ), p.getExposure() );
					editor.putInt( buildKey("ringStream", id ), p.getFocus() );
					editor.putInt( buildKey("ringVibeOff", id ), p.getIso() );
					editor.putInt( buildKey("ringVibePat", id ), p.getAperture() );
					editor.putString( buildKey("ringVibeTitle", id ), p.getPresetName() );

					// バイブレーション
					editor.putInt( buildKey("vibeWearLine", id ), p.getFrames() );
					editor.putInt( buildKey("vibePatLine", id ), p.getFps() );
					editor.putString( buildKey("vibeTitleLine", id ), p.getUrl() );
					editor.putInt( buildKey("vibePat", id ), p.getVibePattern() );
					editor.putString( buildKey("vibeTitle", id ), p.getVibeTitle() );
					editor.putInt( buildKey("vibeNum", id ), p.getVibeCount() );
					editor.putInt( buildKey("vibeSleepOnly", id ), p.getBufferSize() );
					editor.putInt( buildKey("vibeWear", id ), p.getSessionId() );
					editor.putString( buildKey("wearNode", id ), p.getWearNode() );
					editor.putString( buildKey("wearName", id ), p.getWearName() );
					editor.putInt( buildKey("vibePatWear", id ), p.getRank() );
					editor.putString( buildKey("vibeTitleWear", id ), p.getToken() );
					editor.putInt( buildKey("vibeNumWear", id ), p.getRetry() );


					// LED
					editor.putInt( buildKey("ledType", id ), p.getMaxSize() );
					editor.putInt( buildKey("ledColor", id ), p.getLayer() );
					editor.putInt( buildKey("ledColorC", id ), p.getCustomColor() );
					editor.putString( buildKey("ledTitle", id ), p.getMessage() );
					editor.putInt( buildKey("ledSpeed", id ), p.getStatus() );


					// 仮想LED
					editor.putInt( buildKey("virtualLed", id ), p.getCode() );
					editor.putInt( buildKey("virtualLedTime", id ), p.getLimit() );
					editor.putInt( buildKey("virtualLedThin", id ), p.getWindow() );
					editor.putInt( buildKey("virtualLedRadius", id ), p.getThreshold() );
					editor.putFloat( buildKey("virtualLedPosX", id ), p.getRatio() );
					editor.putFloat( buildKey("virtualLedPosY", id ), p.getAngle() );
					editor.putInt( buildKey("virtualLedBattery", id ), p.getBits() );
					editor.putInt( buildKey("virtualLedBatteryLvl", id ), p.getMask() );


					// フラッシュライト
					editor.putInt( buildKey("flashPat", id ), p.getOffsetX() );
					editor.putString( buildKey("flashTitle", id ), p.getDescription() );
					editor.putString( buildKey("flashCamera", id ), p.getSummary() );


					// スヌーズ
					editor.putInt( buildKey("snzKb", id ), p.getGrade() );
					editor.putInt( buildKey("snzTime", id ), p.getDensity() );
					editor.putInt( buildKey("snzNum", id ), p.getCeiling() );
					editor.putInt( buildKey("snzMode", id ), p.getFloor() );


					editor.putInt( buildKey("noStopOn", id ), p.getLeft() );
					editor.putInt( buildKey("noStopRemove", id ), p.getRight() );
					editor.putInt( buildKey("noStopBtn", id ), p.getTop() );
					editor.putInt( buildKey("notifyOffset", id ), p.getBottom() );
					editor.putInt( buildKey("displayOn", id ), p.getOriginX() );
					editor.putInt( buildKey("timeUseKb", id ), p.getOriginY() );



					// 通知時間帯
					for( short n = 0; n < p.getSlots().length; n++ )
					{
						// After the clear no stale slot keys exist, so only getSlots().length
						// slots are written and none are removed.
						tempBuffer.setLength( 0 );
						tempBuffer.append("nfTime").append(n+1).append("St").append(id);
						editor.putString( tempBuffer.toString(), p.getSlots()[n].getStartTime() );
						tempBuffer.setLength( 0 );
						tempBuffer.append("nfTime").append(n+1).append("Ed").append(id);
						editor.putString( tempBuffer.toString(), p.getSlots()[n].getEndTime() );
						tempBuffer.setLength( 0 );
						tempBuffer.append("nfTime").append(n+1).append("Kb").append(id);
						editor.putInt( tempBuffer.toString(), p.getSlots()[n].getSlotKind() );
					}

					// キーワード
					editor.putString( buildKey("keyword", id ), p.getKeyword() );
					editor.putInt( buildKey("keywordKb", id ), p.getKeywordMode() );
					editor.putInt( buildKey("kwUpLow", id ), p.getSerial() );


				editor.commit();
			}


			rv = true;
		}
		catch( Exception e )
		{
			lastMessage = e.getMessage();
		}


		return rv;
	}



	/**
	 * Stores the node id and name under the shared keys "com_wearNode" and "com_wearName", which
	 * are separate from the per-entry "wearNode"+id keys. A null api throws inside the try and
	 * gives false, and saveAllParams on the same preferences wipes these keys.
	 */
	static public boolean saveClientConfig( SharedPreferences prefs, ClientConfig api )
	{
		lastMessage = "";

		boolean rv = false;

		try
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString( "com_wearNode", api.getNodeId() );
			editor.putString( "com_wearName", api.getNodeName() );
			editor.commit();

			rv = true;
		}
		catch ( Exception e )
		{
			lastMessage = e.getMessage();
		}

		return rv;
	}
}
