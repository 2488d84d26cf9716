/*
 * Stand-in for the phone's own parts that Robolectric lacks, set up by the start and the tests
 * before MainActivity is launched:
 * - the audio decoder: when a media player is given a sound, its length is read from the sound
 *   itself (javax.sound reads WAV headers) and handed to Robolectric's MediaPlayer;
 * - the MediaStore as it was before scoped storage, which this app was written for (MediaStoreProvider).
 */
package phone;

import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public final class Phone {
    private Phone() {
    }

    public static void setUp() {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String key = fd + "@" + offset;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key),
                    new ShadowMediaPlayer.MediaInfo(durationOf(fd, offset), 0));
            return key;
        });
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The length in milliseconds of the sound that starts at offset in fd. */
    private static int durationOf(FileDescriptor fd, long offset) {
        try {
            FileInputStream in = new FileInputStream(fd); // not closed: fd is the player's
            in.getChannel().position(offset);
            // Only formats javax.sound reads, such as WAV, give a length; others throw, where a
            // phone would decode them.
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new BufferedInputStream(in));
            return (int) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
        } catch (IOException | UnsupportedAudioFileException e) {
            throw new IllegalArgumentException("the phone cannot decode this sound", e);
        }
    }
}
