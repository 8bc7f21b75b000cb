// Stand-in for Minecraft 1.20.1's MultiBufferSource (not the real game): nothing is drawn, batches are only counted.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        private int batches;

        /** endBatch */
        public void m_109911_() {
            batches++;
        }

        public int batches() {
            return batches;
        }
    }
}
