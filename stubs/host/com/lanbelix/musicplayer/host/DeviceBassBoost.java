package com.lanbelix.musicplayer.host;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.util.Optional;

/**
 * Stands in for the device's bass boost effect. Robolectric's effect keeps what is set on it but
 * knows no bass boost defaults, so the effect would say it can't set a strength; device bass
 * boosts can, and this one says so. Registered for every test in robolectric.properties.
 */
@Implements(value = BassBoost.class, isInAndroidSdk = false)
public class DeviceBassBoost extends ShadowAudioEffect {
    private static final ByteBuffer STRENGTH_SUPPORTED =
            ByteBuffer.wrap(AudioEffect.intToByteArray(BassBoost.PARAM_STRENGTH_SUPPORTED));

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        if (parameter.equals(STRENGTH_SUPPORTED)) {
            return Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(1)));
        }
        return super.getDefaultParameter(parameter);
    }
}
