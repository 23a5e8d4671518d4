/*
 * Forge constructs mods through its own loader, and ModLauncher transforms their classes; here a
 * Byte Buddy agent sends each class through Mixin, and the @Mod class is constructed by name.
 */
package standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for the part of the game and of Forge that starts Mixin on the mod's mixin config and
 * constructs the @Mod class. Every class loaded after launch() passes through Mixin's transformer.
 */
public final class GameLauncher {
    private static boolean launched;

    private GameLauncher() {
    }

    public static void main(String[] args) {
        launch();
    }

    public static synchronized void launch() {
        if (launched) {
            return;
        }
        launched = true;
        try {
            var instrumentation = ByteBuddyAgent.install();
            MixinBootstrap.init();
            Mixins.addConfiguration("ras_epicfight_progression.mixins.json");
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            instrumentation.addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                    if (loader == null || className == null || redefined != null) {
                        return null;
                    }
                    String name = className.replace('/', '.');
                    return StandInMixinService.transformer().transformClassBytes(name, name, bytes);
                }
            });
            Class.forName("dev.lorveria.RasEpicFightProgression").getConstructor().newInstance();
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }
}
