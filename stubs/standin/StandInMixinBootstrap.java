package standin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/**
 * Stand-in for the mod loader's Mixin service bootstrap: it names the stand-in service.
 */
public final class StandInMixinBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "StandInGame";
    }

    @Override
    public String getServiceClassName() {
        return StandInMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
