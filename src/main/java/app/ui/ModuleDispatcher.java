/*
 * Routes commands to an ordered list of modules on a single background thread. dispatch queues a
 * task that looks up the command's handler, which walks the module list in construction order and
 * calls the module method matching the command. Because the executor has one thread, commands run
 * one at a time in the order they were dispatched. Modules implement only the hooks they need, and
 * the rest fall back to no-op defaults.
 */
package app.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ModuleDispatcher {

    enum Command {
        TRACK_EVENTS,
        SET_CONFIG,
        UPDATE_CONTEXT,
        UPDATE_PRIVACY_CONTEXT,
        SEND_OFFLINE_STORAGE,
        DELETE_OFFLINE_STORAGE,
    }

    private final ExecutorService executor;
    private final List<Module> modules;
    private final Map<Command, CommandHandler> handlers;
    private final Context appContext;

    ModuleDispatcher(Context context, String appCenterStart) {
        executor = Executors.newSingleThreadExecutor();
        appContext = context;
        // The config module is created first because its configuration feeds both the storage and
        // privacy modules; the storage module is then shared by the offline, device, visitor and
        // privacy modules.
        ConfigModule configModule = ConfigModule.getInstance(context, appCenterStart);
        StorageModule storageModule = StorageModule.getInstance(context, configModule.getConfiguration());
        // List order is the call order for every command; for send and track, a module that
        // returns false stops the loop, so all modules after it, including SendModule at the end,
        // are not called.
        modules = new ArrayList<>(Arrays.asList(
                configModule,
                OfflineModule.getInstance(storageModule),
                DeviceModule.getInstance(context, storageModule),
                VisitorModule.getInstance(context, storageModule),
                PropertiesModule.getInstance(),
                EventsModule.getInstance(),
                PrivacyModule.getInstance(context, storageModule, configModule.getConfiguration()),
                ValidationModule.getInstance(),
                storageModule,
                ContextModule.getInstance(),
                LifecycleModule.getInstance(context),
                BuildModule.getInstance(),
                SendModule.getInstance()
        ));

        handlers = new EnumMap<>(Command.class);
        handlers.put(Command.DELETE_OFFLINE_STORAGE, (modules, moduleContext, payload, consent) -> {
            for (Module module : modules)
                module.deleteOfflineStorage(payload);
        });
        // Stops at the first module that returns false
        handlers.put(Command.SEND_OFFLINE_STORAGE, (modules, moduleContext, payload, consent) -> {
            for (Module module : modules)
                if (!module.sendOfflineStorage(payload, consent))
                    break;
        });
        handlers.put(Command.TRACK_EVENTS, (modules, moduleContext, payload, consent) -> {
            for (Module module : modules)
                if (!module.trackEvents(moduleContext, payload, consent))
                    break;
        });
        handlers.put(Command.SET_CONFIG, (modules, moduleContext, payload, consent) -> {
            for (Module module : modules)
                module.setConfig(payload);
        });
        handlers.put(Command.UPDATE_CONTEXT, (modules, moduleContext, payload, consent) ->  {
            for (Module module : modules)
                module.updateContext(payload);
        });
        handlers.put(Command.UPDATE_PRIVACY_CONTEXT, (modules, moduleContext, payload, consent) -> {
            for (Module module : modules)
                module.updatePrivacyContext(payload);
        });

    }

    void dispatch(Command command, final Payload payload, ConsentState.Consent consent) {
        executor.execute(() -> {
            // Every Command constant has an entry, so the null check only matters if a constant is
            // added without a handler, and such a command is silently dropped; an exception thrown
            // by a module ends this task and skips the remaining modules.
            CommandHandler handler = handlers.get(command);
            if (handler != null)
                handler.handle(modules, appContext, payload, consent);
        });
    }

    interface CommandHandler {
        void handle(List<Module> modules, Context context, Payload payload, ConsentState.Consent consent);
    }

    interface Module {
        default void setConfig(Payload payload) {
        }

        default void deleteOfflineStorage(Payload payload) {
        }

        /**
         * Returning true by default lets a module that does not override this pass the send on to
         * the next module.
         */
        default boolean sendOfflineStorage(Payload payload, ConsentState.Consent consent) {
            return true;
        }

        default void updateContext(Payload payload) {
        }

        default void updatePrivacyContext(Payload payload) {
        }

        default boolean trackEvents(Context context, Payload payload, ConsentState.Consent consent) {
            return true;
        }
    }

}
