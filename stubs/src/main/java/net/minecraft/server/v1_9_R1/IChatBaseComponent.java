// Stand-in for the server, v1_9_R1.
package net.minecraft.server.v1_9_R1;

public class IChatBaseComponent extends net.minecraft.server.ChatText {
    IChatBaseComponent(String json) {
        super(json);
    }

    public static class ChatSerializer {
        /**
         * Keeps only the top-level text, unlike the server's full styled component.
         */
        public static IChatBaseComponent a(String json) {
            return new IChatBaseComponent(json);
        }
    }
}
