// Stand-in for Forge 47's FMLCommonSetupEvent (not the real Forge): work enqueued here runs once the listeners are done.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> result = new CompletableFuture<>();
        work.add(() -> {
            try {
                task.run();
                result.complete(null);
            } catch (RuntimeException ex) {
                result.completeExceptionally(ex);
                throw ex;
            }
        });
        return result;
    }

    /** Run by the loader on the main thread after the event was posted. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
