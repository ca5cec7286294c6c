/*
 * Runs as a task: it builds emoji2's default font-provider config, points the config's loading at
 * the given executor, reaches the protected metadata loader by reflection and starts the load. The
 * loaded repo or the failure goes to the callback. The executor is shut down once either arrives,
 * so it serves a single load.
 */
package x2;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;

import app.printer.transport.ConnectionFactory;
import app.util.m_2;

/**
 * emoji2 EmojiCompatInitializer's background load step (kind 1): loads the default font
 * provider's emoji metadata on the executor and hands it to the callback, then shuts the
 * executor down.
 */
public final class b_2 implements Runnable {

    public final ConnectionFactory loader;
    public final m_2 callback;
    public final ThreadPoolExecutor executor;
    public final int kind;

    public b_2(ConnectionFactory loader, m_2 callback, ThreadPoolExecutor executor, int kind) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(loader.context);
            // A null config means no font provider was found. Throwing sends this case through the
            // catch below, the same as any other setup failure.
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            config.setLoadingExecutor(executor);
            // The config's loader is protected in EmojiCompat.Config.
            Method getLoader = EmojiCompat.Config.class.getDeclaredMethod("getMetadataRepoLoader");
            // Needed because the method is not public; any reflection error here also ends in the
            // catch.
            getLoader.setAccessible(true);
            ((EmojiCompat.MetadataRepoLoader) getLoader.invoke(config)).load(new EmojiCompat.MetadataRepoLoaderCallback() {
                @Override
                public void onLoaded(MetadataRepo metadataRepo) {
                    try {
                        callback.onLoaded(metadataRepo);
                    } finally {
                        // Placed in finally so the executor stops even if the callback throws.
                        executor.shutdown();
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    try {
                        callback.onFailed(throwable);
                    } finally {
                        executor.shutdown();
                    }
                }
            });
        } catch (Throwable t) {
            // Reached when creating the config, the reflection, or a synchronous throw from load
            // fails. The callback hears of the failure before the executor stops.
            callback.onFailed(t);
            executor.shutdown();
        }
    }
}
