/*
 * Names four audio formats: WAV, AMR, M4A and AAC.
 */
package app.recorder;

public enum RecordingFormat {
    WAV,
    AMR,
    M4A,
    AAC,
}
