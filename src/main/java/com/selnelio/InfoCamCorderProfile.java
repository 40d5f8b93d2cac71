/*
 * Static helpers for inspecting recording settings: printCamcorderProfile writes the fields of a
 * CamcorderProfile to standard output as one newline-separated text, turning codec and format
 * numbers into names through the three lookup methods. elencoSupportedVideoSizes lists the video
 * sizes a camera supports.
 */
package com.selnelio;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.util.List;

public class InfoCamCorderProfile {
	public static void printCamcorderProfile(CamcorderProfile camcorderProfile) {
		
		// Built into one string so the whole profile is printed in a single call.
		String infoProfile = camcorderProfile.audioBitRate + "\n";
		infoProfile += "audioChannels: " + camcorderProfile.audioChannels + "\n";
		infoProfile += "audioCodec: " + getAudioCodec(camcorderProfile.audioCodec) + "\n";
		infoProfile += "audioSampleRate: " + camcorderProfile.audioSampleRate + "\n";
		infoProfile += "duration: " + camcorderProfile.duration + "\n";
		infoProfile += "fileFormat: " + getFileFormat(camcorderProfile.fileFormat) + "\n";
		infoProfile += "quality: " + camcorderProfile.quality + "\n";
		infoProfile += "videoBitRate: " + camcorderProfile.videoBitRate + "\n";
		infoProfile += "videoCodec: " + getVideoCodec(camcorderProfile.videoCodec) + "\n";
		infoProfile += "videoFrameRate: " + camcorderProfile.videoFrameRate + "\n";
		infoProfile += "videoFrameWidth: " + camcorderProfile.videoFrameWidth + "\n";
		infoProfile += "videoFrameHeight: " + camcorderProfile.videoFrameHeight;  
		
		System.out.println("printCamcorderProfile: " + infoProfile);
		 
		
		
	}

	@SuppressWarnings("deprecation")
	private static String getVideoCodec(int videoCodec) {
		String videoCodecString = null;
		// Any value not matched by a case prints as "unknown" rather than failing.
		switch (videoCodec) {
		case MediaRecorder.VideoEncoder.H263:
			videoCodecString = "H263";
			break;
		case MediaRecorder.VideoEncoder.H264:
			videoCodecString = "H264";
			break;
		case MediaRecorder.VideoEncoder.MPEG_4_SP:
			videoCodecString = "MPEG_4_SP";
			break;
		case MediaRecorder.VideoEncoder.DEFAULT:
			videoCodecString = "DEFAULT";
			break;
		default:
			videoCodecString = "unknown";
			break;

		}
		return videoCodecString;
	}

	@SuppressWarnings("deprecation")
	private static String getFileFormat(int fileFormat) {
		String fileFormatString = null;
		
		switch (fileFormat) {
		// The AMR_NB output format is printed under the label "RAW_AMR".
		case MediaRecorder.OutputFormat.AMR_NB:
			fileFormatString = "RAW_AMR";
			break;
		case MediaRecorder.OutputFormat.MPEG_4:
			fileFormatString = "MPEG_4";
			break;
		case MediaRecorder.OutputFormat.THREE_GPP:
			fileFormatString = "THREE_GPP";
			break;
		case MediaRecorder.OutputFormat.DEFAULT:
			fileFormatString = "DEFAULT";
			break;
		default:
			fileFormatString = "unknown";
			break;
		}
		return fileFormatString;
	}

	@SuppressWarnings("deprecation")
	private static String getAudioCodec(int audioCodec) {
		String audioCodecString = null;
		// Only AMR_NB and DEFAULT have names; every other audio encoder prints as "unknown".
		switch (audioCodec) {
		case MediaRecorder.AudioEncoder.AMR_NB:
			audioCodecString = "AMR_NB";
			break;
		case MediaRecorder.AudioEncoder.DEFAULT:
			audioCodecString = "DEFAULT";
			break;
		default:
			audioCodecString = "unknown";
			break;

		}
		return audioCodecString;

	}
	
	 
	/**
	 * The camera must be open; the lock is taken just for reading the parameters and released
	 * again, so the camera is left unlocked on return.
	 */
	public static List<Size> elencoSupportedVideoSizes(Camera camera) {
		 
		camera.lock();
		Parameters parameters = camera.getParameters();
		List<Size> supportedSizes = parameters.getSupportedVideoSizes();
		camera.unlock();
		
		// getSupportedVideoSizes may return null: fall back to the supported preview sizes
		if (supportedSizes == null)
			supportedSizes = parameters.getSupportedPreviewSizes();
		
		
		return supportedSizes;
	}
}
