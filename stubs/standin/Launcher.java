/*
 * The stand-in game (stubs/: Minecraft and Fabric Loader can't be had here). It reads
 * fabric.mod.json and its mixins json, binds each listed mixin to its @Mixin target (read from the
 * class file, as @Mixin is not kept at run time), calls the client entrypoints, joins an empty
 * world, then runs client ticks and frames and prints what happened. Stand-in target methods go
 * through call(), which runs the mixins' handlers around their body: @ModifyVariable and @Inject
 * at HEAD, the body unless a handler cancelled it, then @Inject at RETURN or TAIL, with one mixin
 * instance per target object.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Launcher {
    public static final int GUI_WIDTH = 320;
    public static final int GUI_HEIGHT = 240;
    public static final List<String> LOG = new ArrayList<>();

    private static final Map<Class<?>, List<Class<?>>> MIXINS = new HashMap<>();
    private static final Map<Object, Map<Class<?>, Object>> INSTANCES = new IdentityHashMap<>();
    private static boolean started;

    /** What one frame produced: the submits by phase, the vertices drawn and the HUD. */
    public record Frame(SubmitNodeCollector submits, BufferBuilder buffer, GuiGraphicsExtractor gui) {
    }

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        start();
        for (int i = 0; i < 3; i++) tick();
        for (int i = 0; i < 2; i++) frame(1.0F);
    }

    public static void log(String line) {
        System.out.println("[standin] " + line);
        LOG.add(line);
    }

    /** Loads the mod once: mixins, then client entrypoints, then an empty world is joined. */
    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        JsonObject mod = json("fabric.mod.json");
        log("mod " + mod.get("id").getAsString() + " (" + mod.get("environment").getAsString() + ")");
        for (JsonElement file : mod.getAsJsonArray("mixins")) {
            JsonObject config = json(file.getAsString());
            String pkg = config.get("package").getAsString();
            for (String side : new String[]{"mixins", "client"}) {
                if (!config.has(side)) continue;
                for (JsonElement name : config.getAsJsonArray(side)) bind(Class.forName(pkg + "." + name.getAsString()));
            }
        }
        // Only the "client" entrypoints are run here; Fabric Loader on a client first runs the
        // "main" entrypoints, then the "client" ones.
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            Class<?> type = Class.forName(entry.getAsString());
            ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
            log("entrypoint " + type.getName() + " initialized");
        }
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.level.addEntity(mc.player);
        mc.connection = new ClientPacketListener();
    }

    /** One client tick: the level ticks, then END_CLIENT_TICK fires. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) mc.level.tick();
        log("tick, game time " + (mc.level == null ? "-" : mc.level.getGameTime()));
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
    }

    /** One frame: camera, COLLECT_SUBMITS, the submitted renderers, then the HUD crosshair. */
    public static Frame frame(float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        mc.camera.setup(mc.player, partialTick);
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = mc.camera.position();
        SubmitNodeCollector submits = new SubmitNodeCollector();
        LevelRenderEvents.COLLECT_SUBMITS.invoker()
                .collectSubmits(new LevelRenderContext(new PoseStack(), state, submits));
        BufferBuilder buffer = new BufferBuilder();
        submits.render(buffer);
        GuiGraphicsExtractor gui = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        mc.hud.extractCrosshair(gui, runsNormally -> partialTick);
        log("frame: camera yaw " + mc.camera.getYRot() + " pitch " + mc.camera.getXRot()
                + ", submits " + submits.submits.keySet() + ", vertices " + buffer.vertices.size()
                + ", crosshair at " + gui.drawn.stream().map(v -> "(" + v.x + ", " + v.y + ")").toList());
        return new Frame(submits, buffer, gui);
    }

    /** Runs a stand-in target method with the handlers of the mixins applied to it. */
    public static void call(Object target, String method, Object[] args, Consumer<Object[]> body) {
        // The callback is always made cancellable, whatever the @Inject says; in Mixin, cancelling
        // a callback whose injector is not declared cancellable throws instead.
        CallbackInfo ci = new CallbackInfo(method, true);
        handlers(target, method, Set.of("HEAD"), args, ci);
        if (!ci.isCancelled()) body.accept(args);
        // RETURN and TAIL handlers run even after a HEAD handler cancelled the call; in Mixin a
        // cancel at HEAD returns from the method right there, so those later injectors never run.
        handlers(target, method, Set.of("RETURN", "TAIL"), args, ci);
    }

    private static void handlers(Object target, String method, Set<String> points, Object[] args, CallbackInfo ci) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Class<?> mixin : MIXINS.getOrDefault(type, List.of())) {
                // Each target object gets its own separate mixin object, built with the
                // no-argument constructor; in Mixin the mixin's members are merged into the target
                // class, so handlers run on the target itself and mixin fields live on it.
                Object instance = INSTANCES.computeIfAbsent(target, t -> new HashMap<>())
                        .computeIfAbsent(mixin, Launcher::instantiate);
                for (Method m : mixin.getDeclaredMethods()) {
                    try {
                        ModifyVariable modify = m.getAnnotation(ModifyVariable.class);
                        Inject inject = m.getAnnotation(Inject.class);
                        if (modify != null && named(modify.method(), method) && points.contains(modify.at().value())) {
                            m.setAccessible(true);
                            log("mixin " + mixin.getSimpleName() + "." + m.getName());
                            modifyArgument(instance, m, Math.max(0, modify.ordinal()), args);
                        } else if (inject != null && named(inject.method(), method)
                                && Arrays.stream(inject.at()).map(At::value).anyMatch(points::contains)) {
                            m.setAccessible(true);
                            log("mixin " + mixin.getSimpleName() + "." + m.getName());
                            Object[] full = Arrays.copyOf(args, args.length + 1);
                            full[args.length] = ci;
                            m.invoke(instance, full);
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(mixin.getName() + "." + m.getName(), e);
                    }
                }
            }
        }
    }

    /** Replaces the ordinal-th argument of the handler's type by what the handler returns. */
    private static void modifyArgument(Object instance, Method m, int ordinal, Object[] args)
            throws ReflectiveOperationException {
        Class<?> type = MethodType.methodType(m.getParameterTypes()[0]).wrap().returnType();
        for (int i = 0, seen = 0; i < args.length; i++) {
            // Only the target method's arguments are searched, matched by the boxed type of the
            // handler's first parameter; Mixin's @ModifyVariable can also pick local variables.
            if (type.isInstance(args[i]) && seen++ == ordinal) {
                args[i] = m.invoke(instance, args[i]);
                return;
            }
        }
    }

    private static boolean named(String[] names, String method) {
        return Arrays.stream(names).anyMatch(n -> n.equals(method) || n.startsWith(method + "("));
    }

    private static Object instantiate(Class<?> mixin) {
        try {
            Constructor<?> constructor = mixin.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(mixin.getName(), e);
        }
    }

    private static void bind(Class<?> mixin) throws IOException, ClassNotFoundException {
        List<String> targets = new ArrayList<>();
        try (InputStream in = resource(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!"Lorg/spongepowered/asm/mixin/Mixin;".equals(descriptor)) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return "value".equals(name) ? this : null;
                        }

                        @Override
                        public void visit(String name, Object value) {
                            if (value instanceof Type type) targets.add(type.getClassName());
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        for (String target : targets) {
            MIXINS.computeIfAbsent(Class.forName(target), t -> new ArrayList<>()).add(mixin);
            log("mixin " + mixin.getSimpleName() + " applied to " + target);
        }
    }

    private static JsonObject json(String name) throws IOException {
        try (InputStream in = resource(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = Launcher.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new IOException(name + " not found");
        return in;
    }
}
