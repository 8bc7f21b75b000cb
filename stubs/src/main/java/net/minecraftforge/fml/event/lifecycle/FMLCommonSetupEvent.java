// Stand-in for Forge 47's FMLCommonSetupEvent (not the real Forge): work enqueued here runs once the listeners are done.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> results = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> result = new CompletableFuture<>();
        work.add(task);
        results.add(result);
        return result;
    }

    /** Run by the loader on the main thread after the event was posted. */
    public void runEnqueuedWork() {
        for (int i = 0; i < work.size(); i++) {
            try {
                work.get(i).run();
                results.get(i).complete(null);
            } catch (RuntimeException ex) {
                results.get(i).completeExceptionally(ex);
                throw ex;
            }
        }
    }
}
