/*
 * Client-side settings screen with two tabs: a server tab that edits twelve timing and toggle
 * values, and a client tab that lists jumpscare textures and custom sounds, each with an ON/OFF
 * switch. Server values live in plain int and boolean fields. Edit boxes and toggle buttons write
 * into those fields, and collectServerValues packs them into a CompoundTag. That tag goes either
 * to ConfigPersistence as singleplayer defaults or to the server in an ApplyServerConfigC2S
 * packet. Client entries load lazily, are merged with the saved enabled maps, are toggled in
 * memory and are written back only by Save. tick follows ClientConfigState.snapshotVersion, and
 * updateEnabledState, run after most actions and on every tick, sets which widgets are visible and
 * active.
 */
package Nihil.Mods.face_of_horror.Config.screen;

import Nihil.Mods.face_of_horror.Client.ClientConfigState;
import Nihil.Mods.face_of_horror.Client.CustomSoundCatalog;
import Nihil.Mods.face_of_horror.Client.JumpscareClientReload;
import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Network.ServerConfigSnapshotBuilder;
import Nihil.Mods.face_of_horror.Network.msg.ApplyServerConfigC2S;
import Nihil.Mods.face_of_horror.Network.msg.RequestServerConfigC2S;
import Nihil.Mods.face_of_horror.Utils.ConfigPersistence;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.PacketDistributor;

// Tabs: CLIENT, SERVER
@OnlyIn(Dist.CLIENT)
public class HFConfigScreen extends Screen {

    /**
     * Sprites for the per-row sound preview button: the plain one normally, the highlighted one
     * while the mouse is inside the preview box. render scales the whole texture into
     * SOUND_PREVIEW_W by SOUND_PREVIEW_H.
     */
    private static final ResourceLocation SOUND_PREVIEW_SPRITE = ResourceLocation.fromNamespaceAndPath("face_of_horror", "textures/gui/select.png");
    private static final ResourceLocation SOUND_PREVIEW_HIGHLIGHTED_SPRITE = ResourceLocation.fromNamespaceAndPath("face_of_horror", "textures/gui/select_highlighted.png");
    /**
     * The same width is used by mouseClicked as the horizontal extent of the preview click box, so
     * drawing and hit-testing stay aligned.
     */
    private static final int SOUND_PREVIEW_W = 22;
    private static final int SOUND_PREVIEW_H = 18;

    // Simple holders
    private static class TextureEntry {
        /**
         * enabled changes only in memory (row toggles and bulk actions) until saveClientConfig
         * writes it. displayKey is computed once by shortenKey and is also the case-insensitive
         * sort key for the texture list.
         */
        final ResourceLocation rl; boolean enabled; final String displayKey;
        TextureEntry(ResourceLocation rl, boolean enabled) { this.rl = rl; this.enabled = enabled; this.displayKey = shortenKey(rl.toString()); }
    }
    private static class SoundEntry {
        /**
         * Pairs a catalog entry with its in-memory enabled flag; configKey() of the entry is the
         * key used when saving the sounds map.
         */
        final CustomSoundCatalog.Entry sound; boolean enabled;
        SoundEntry(CustomSoundCatalog.Entry sound, boolean enabled) { this.sound = sound; this.enabled = enabled; }
    }

    /**
     * Public so callers can pick the starting tab through setInitialTab before the screen opens.
     */
    public enum Tab { CLIENT, SERVER }
    private enum ClientSection { TEXTURES, SOUNDS }
    private Tab activeTab = Tab.CLIENT;
    /**
     * Which list the client tab shows; switching it resets the scroll so the other list starts at
     * its first row.
     */
    private ClientSection clientSection = ClientSection.TEXTURES;

    /**
     * Screen restored by onClose; null when built with the no-argument constructor, in which case
     * onClose passes null to setScreen.
     */
    private final Screen parent;

    // Top widgets
    private Button btnClose, btnTabClient, btnTabServer, btnSaveServer,
            btnSetDefaultServer, btnResetServer;
    private Button btnSaveClient, btnClientTextures, btnClientSounds, btnOpenClientFolder,
            btnOnlyCustomClient, btnAllClient;

    // Server fields widgets
    private EditBox txtDefaultMin, txtFullMoonMin, txtHarvestMoonDays, txtVariationSec, txtEffectTicks;
    private EditBox txtAmbientSoundMin;

    private Button btnToggleIncrease, btnToggleFullMoonTiming, btnToggleParalysis,
            btnToggleDisappearAnimations, btnToggleEvent, btnToggleSounds;

    // Server state
    private int defaultMin, fullMoonMin, harvestMoonIntervalDays, variationSec, effectTicks;
    /**
     * Working copy of the server settings. The responders installed by configureIntField store
     * clamped numbers here as the user types, and collectServerValues reads them back into a tag.
     */
    private int ambientSoundMin;
    private boolean increaseWithDays, specialFullMoonTiming, applyParalysis, disappearAnimations,
            allowEvent, playSounds, canEditServer;
    /**
     * Computed in init from the connection state. editingGlobalDefaults means no connection or no
     * player, so the server tab edits the new-world defaults instead of a live server.
     */
    private boolean isSingleplayer, hasPerms, canAccessServerTab, editingGlobalDefaults;
    /**
     * Last ClientConfigState.snapshotVersion copied into the fields; tick re-reads the server
     * values whenever the global version differs from this one.
     */
    private int seenSnapshotVersion = -1;
    private Component serverStatusMessage = Component.empty();
    /**
     * Counts down once per tick from 100 in setServerStatus; render shows serverStatusMessage only
     * while it is above zero.
     */
    private int serverStatusTicks;

    // Client data
    private boolean texturesLoaded = false;
    /**
     * Load guards. ensureTexturesLoaded and ensureSoundsLoaded return at once while the matching
     * flag is true, and saveClientConfig clears texturesLoaded to force a rebuild after resources
     * reload.
     */
    private boolean soundsLoaded = false;
    /**
     * Both lists are sorted after loading, and row indices in render, mouseClicked, toggleClientAt
     * and playSoundPreview all index into these sorted lists.
     */
    private final List<TextureEntry> textureEntries = new ArrayList<>();
    private final List<SoundEntry> soundEntries = new ArrayList<>();

    // Client list layout / scroll
    private int clientListX, clientListY, clientListW, clientRowH = 24;
    /**
     * Texture thumbnails are square and fill the full row height.
     */
    private int clientThumb = 24; // thumb size = rowH
    private int clientScroll = 0; // first visible row index

    // ===== Constructors =====
    public HFConfigScreen() { this(null); }
    /**
     * Widgets are not built here; Screen calls init once width, height and font are known.
     */
    public HFConfigScreen(Screen parent) { super(Component.literal("Face of Horror Config")); this.parent = parent; }
    public void setInitialTab(Tab tab) { this.activeTab = tab; }
    public void setServerEditability(boolean canEdit) { this.canEditServer = canEdit; }

    @Override
    protected void init() {
        super.init();
        Minecraft mc = Minecraft.getInstance();
        // No connection or no player, e.g. opened from the title screen, means there is no server
        // to talk to, so the server tab edits JumpscareConfig.SINGLEPLAYER_DEFAULTS locally.
        this.editingGlobalDefaults = mc.getConnection() == null || mc.player == null;
        this.isSingleplayer = mc.hasSingleplayerServer();
        this.hasPerms = mc.player != null && mc.player.hasPermissions(2);
        // The server tab opens for global defaults, in singleplayer, or for players with
        // permission level 2 or higher; otherwise its button is disabled and given an explanatory
        // tooltip.
        this.canAccessServerTab = editingGlobalDefaults || isSingleplayer || hasPerms;

        // Top-right Close
        btnClose = Button.builder(Component.literal("Done"), b -> onClose())
                .pos(width - 90, 10).size(80, 20).build();
        addRenderableWidget(btnClose);

        // Tabs
        btnTabClient = Button.builder(Component.literal("Client"), b -> switchTab(Tab.CLIENT))
                .pos(10, 10).size(80, 20).build();
        // The same button switches to the SERVER tab in both modes; only its label changes to show
        // which settings it edits.
        btnTabServer = Button.builder(Component.literal(editingGlobalDefaults ? "Defaults" : "Server"), b -> switchTab(Tab.SERVER))
                .pos(95, 10).size(80, 20).build();
        addRenderableWidget(btnTabClient);
        addRenderableWidget(btnTabServer);

        btnTabServer.active = canAccessServerTab;
        if (!canAccessServerTab) btnTabServer.setTooltip(Tooltip.create(Component.literal("Requires OP permissions or Singleplayer")));

        // Server widgets
        buildServerControls();

        // Seed server fields
        if (editingGlobalDefaults) refreshSingleplayerDefaults(); else refreshServerSnapshot();
        // force=true overwrites even a focused box, since nothing has been typed yet when the
        // screen is first built.
        applyServerSnapshotToFields(true);
        // Marks the current snapshot as already applied so the first tick does not re-read it.
        seenSnapshotVersion = ClientConfigState.snapshotVersion;

        // Client controls
        clientListX = 20;
        clientListY = 70;
        // The list spans the screen with a 20-pixel margin on each side; toggle and preview
        // positions are derived from this width.
        clientListW = width - 40;

        // Section buttons and Save sit 26 pixels above the first list row.
        int clientControlsY = clientListY - 26;
        btnClientTextures = Button.builder(Component.literal("Textures"), b -> switchClientSection(ClientSection.TEXTURES))
                .pos(clientListX, clientControlsY).size(70, 20).build();
        btnClientSounds = Button.builder(Component.literal("Sounds"), b -> switchClientSection(ClientSection.SOUNDS))
                .pos(clientListX + 75, clientControlsY).size(70, 20).build();
        // Bulk buttons are right-aligned to the list edge. With width 400 the edge is 380, so Open
        // Folder covers 105..200, Only Custom 205..300 and All 305..380 pixels in from the left.
        int bulkActionsY = clientBulkActionsY();
        int clientBulkActionsRight = clientListX + clientListW;
        btnOpenClientFolder = Button.builder(Component.literal("Open Folder"), b -> openCurrentSectionFolder())
                .pos(clientBulkActionsRight - 275, bulkActionsY).size(95, 20).build();
        btnOnlyCustomClient = Button.builder(Component.literal("Only Custom"), b -> enableOnlyCustomForCurrentSection())
                .pos(clientBulkActionsRight - 175, bulkActionsY).size(95, 20).build();
        // The initial label is replaced right away by updateEnabledState, which shows the action a
        // click would take.
        btnAllClient = Button.builder(Component.literal("All: OFF"), b -> toggleAllForCurrentSection())
                .pos(clientBulkActionsRight - 75, bulkActionsY).size(75, 20).build();
        btnSaveClient = Button.builder(Component.literal("Save"), b -> saveClientConfig())
                .pos(clientListX + clientListW - 50, clientControlsY).size(50, 20).build();
        addRenderableWidget(btnClientTextures);
        addRenderableWidget(btnClientSounds);
        addRenderableWidget(btnOpenClientFolder);
        addRenderableWidget(btnOnlyCustomClient);
        addRenderableWidget(btnAllClient);
        addRenderableWidget(btnSaveClient);

        // Loads both lists now; if the texture index is not ready yet, the texture list stays
        // unloaded and tick retries it.
        ensureClientLoaded();

        // Widgets for both tabs were all added above, so visibility must be set before the first
        // frame or both tabs would draw on top of each other.
        updateEnabledState();
    }

    private void switchTab(Tab t) {
        // Re-selecting the current tab does nothing, which keeps a repeat click from sending
        // another request or reloading defaults.
        if (activeTab == t) return;
        activeTab = t;
        if (t == Tab.SERVER) {
            if (editingGlobalDefaults) {
                // In defaults mode the fields are reloaded from SINGLEPLAYER_DEFAULTS each time
                // the tab opens, so unsaved edits made earlier on this tab are dropped.
                refreshSingleplayerDefaults();
                applyServerSnapshotToFields(true);
            } else {
                // Asks the server for its current config; the fields change later, through tick,
                // once ClientConfigState.snapshotVersion moves.
                PacketDistributor.sendToServer(new RequestServerConfigC2S());
            }
        }
        updateEnabledState();
    }

    private void switchClientSection(ClientSection section) {
        if (clientSection == section) return;
        clientSection = section;
        // The two lists have different lengths, so the old scroll position could point past the
        // end of the new list.
        clientScroll = 0;
        updateEnabledState();
    }

    private void enableOnlyCustomForCurrentSection() {
        ensureClientLoaded();
        clientScroll = 0;
        if (clientSection == ClientSection.TEXTURES) {
            // Only textures under face_of_horror:external/ stay enabled; all built-in ones are
            // switched off.
            for (TextureEntry entry : textureEntries) entry.enabled = isCustomTexture(entry.rl);
        } else {
            for (SoundEntry entry : soundEntries) entry.enabled = entry.sound.custom();
        }
        updateEnabledState();
    }

    private void toggleAllForCurrentSection() {
        ensureClientLoaded();
        // Flips the whole section as a unit: if every entry is on, all go off; otherwise,
        // including an empty list, all go on.
        boolean enabled = !areAllCurrentSectionEntriesEnabled();
        if (clientSection == ClientSection.TEXTURES) {
            for (TextureEntry entry : textureEntries) entry.enabled = enabled;
        } else {
            for (SoundEntry entry : soundEntries) entry.enabled = enabled;
        }
        updateEnabledState();
    }

    private boolean areAllCurrentSectionEntriesEnabled() {
        if (clientSection == ClientSection.TEXTURES) {
            // An empty list counts as not all enabled, so the All button then offers "All: ON".
            return !textureEntries.isEmpty() && textureEntries.stream().allMatch(entry -> entry.enabled);
        }
        return !soundEntries.isEmpty() && soundEntries.stream().allMatch(entry -> entry.enabled);
    }

    private void openCurrentSectionFolder() {
        if (clientSection == ClientSection.TEXTURES) {
            // The faces scaffold is created before the path is read, and only for textures; the
            // sounds folder is only ensured to exist below.
            JumpscareClientReload.createCustomFacesScaffold();
        }
        Path folder = clientSection == ClientSection.TEXTURES
                ? JumpscareClientReload.customFacesFolder()
                : CustomSoundCatalog.rootFolder();
        try {
            // Creating the directories first means the platform file opener gets an existing
            // folder even on first use.
            Files.createDirectories(folder);
            Util.getPlatform().openFile(folder.toFile());
        } catch (IOException exception) {
            // Failure is reported in chat only when a player exists, so on the title screen an
            // IOException is swallowed without a message.
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.displayClientMessage(Component.literal("Failed to open folder: " + folder), false);
            }
        }
    }

    // ===== Server controls
    private void buildServerControls() {
        // With width 400: column width min(190, 185) = 185, left column x = 200 - 185 - 5 = 10,
        // right column x = 205. Controls are right-aligned in their column, at 10 + 185 - 60 = 135
        // and 205 + 185 - 60 = 330.
        final int columnWidth = serverColumnWidth();
        final int leftX = serverLeftColumnX();
        final int rightX = serverRightColumnX();
        final int leftControlX = leftX + columnWidth - SERVER_FIELD_W;
        final int rightControlX = rightX + columnWidth - SERVER_FIELD_W;
        final int h = 20;

        // Each toggle flips its boolean field and relabels itself; the value is sent or saved only
        // by the action buttons.
        btnToggleIncrease = Button.builder(boolText(increaseWithDays), b -> {
            increaseWithDays = !increaseWithDays; b.setMessage(boolText(increaseWithDays));
        }).pos(leftControlX, serverRowY(0)).size(SERVER_FIELD_W, h).build();
        setServerTooltip(btnToggleIncrease, JumpscareConfig.SERVER.increaseIntervalWithDays);
        addRenderableWidget(btnToggleIncrease);

        btnToggleFullMoonTiming = Button.builder(boolText(specialFullMoonTiming), b -> {
            // Also refreshes enabled states because the full-moon minutes box is editable only
            // while this toggle is ON.
            specialFullMoonTiming = !specialFullMoonTiming; b.setMessage(boolText(specialFullMoonTiming)); updateEnabledState();
        }).pos(leftControlX, serverRowY(1)).size(SERVER_FIELD_W, h).build();
        setServerTooltip(btnToggleFullMoonTiming, JumpscareConfig.SERVER.enableSpecialFullMoonFaceSpawnTime);
        addRenderableWidget(btnToggleFullMoonTiming);

        btnToggleEvent = Button.builder(boolText(allowEvent), b -> {
            // Same reason: the harvest-moon days box is editable only while the event toggle is
            // ON.
            allowEvent = !allowEvent; b.setMessage(boolText(allowEvent)); updateEnabledState();
        }).pos(leftControlX, serverRowY(2)).size(SERVER_FIELD_W, h).build();
        setServerTooltip(btnToggleEvent, JumpscareConfig.SERVER.allowEvent);
        addRenderableWidget(btnToggleEvent);

        btnToggleParalysis = Button.builder(boolText(applyParalysis), b -> {
            applyParalysis = !applyParalysis; b.setMessage(boolText(applyParalysis));
        }).pos(leftControlX, serverRowY(3)).size(SERVER_FIELD_W, h).build();
        setServerTooltip(btnToggleParalysis, JumpscareConfig.SERVER.applyParalysis);
        addRenderableWidget(btnToggleParalysis);

        btnToggleSounds = Button.builder(boolText(playSounds), b -> {
            playSounds = !playSounds; b.setMessage(boolText(playSounds));
        }).pos(leftControlX, serverRowY(4)).size(SERVER_FIELD_W, h).build();
        setServerTooltip(btnToggleSounds, JumpscareConfig.SERVER.playSounds);
        addRenderableWidget(btnToggleSounds);

        btnToggleDisappearAnimations = Button.builder(boolText(disappearAnimations), b -> {
            disappearAnimations = !disappearAnimations; b.setMessage(boolText(disappearAnimations));
        }).pos(leftControlX, serverRowY(5)).size(SERVER_FIELD_W, h).build();
        setServerTooltip(btnToggleDisappearAnimations, JumpscareConfig.SERVER.enableDisappearAnimations);
        addRenderableWidget(btnToggleDisappearAnimations);

        txtDefaultMin = new EditBox(font, rightControlX, serverRowY(0), SERVER_FIELD_W, h, Component.literal("default minutes"));
        // Ranges here match the clamps in collectServerValues; changing a limit means changing
        // both places.
        configureIntField(txtDefaultMin, 1, 300, () -> defaultMin, v -> defaultMin = v);
        setServerTooltip(txtDefaultMin, JumpscareConfig.SERVER.defaultIntervalMinutes);
        addRenderableWidget(txtDefaultMin);

        txtFullMoonMin = new EditBox(font, rightControlX, serverRowY(1), SERVER_FIELD_W, h, Component.literal("full-moon minutes"));
        configureIntField(txtFullMoonMin, 1, 20, () -> fullMoonMin, v -> fullMoonMin = v);
        setServerTooltip(txtFullMoonMin, JumpscareConfig.SERVER.fullMoonIntervalMinutes);
        addRenderableWidget(txtFullMoonMin);

        txtHarvestMoonDays = new EditBox(font, rightControlX, serverRowY(2), SERVER_FIELD_W, h, Component.literal("harvest moon interval days"));
        configureIntField(txtHarvestMoonDays, 1, 365, () -> harvestMoonIntervalDays, v -> harvestMoonIntervalDays = v);
        setServerTooltip(txtHarvestMoonDays, JumpscareConfig.SERVER.harvestMoonIntervalDays);
        addRenderableWidget(txtHarvestMoonDays);

        txtEffectTicks = new EditBox(font, rightControlX, serverRowY(3), SERVER_FIELD_W, h, Component.literal("paralysis ticks"));
        configureIntField(txtEffectTicks, 0, 12000, () -> effectTicks, v -> effectTicks = v);
        setServerTooltip(txtEffectTicks, JumpscareConfig.SERVER.effectTime);
        addRenderableWidget(txtEffectTicks);

        txtAmbientSoundMin = new EditBox(font, rightControlX, serverRowY(4), SERVER_FIELD_W, h, Component.literal("ambient sound minutes"));
        configureIntField(txtAmbientSoundMin, 1, 300, () -> ambientSoundMin, v -> ambientSoundMin = v);
        setServerTooltip(txtAmbientSoundMin, JumpscareConfig.SERVER.ambientSoundIntervalMinutes);
        addRenderableWidget(txtAmbientSoundMin);

        txtVariationSec = new EditBox(font, rightControlX, serverRowY(5), SERVER_FIELD_W, h, Component.literal("variation (sec)"));
        configureIntField(txtVariationSec, 0, 300, () -> variationSec, v -> variationSec = v);
        setServerTooltip(txtVariationSec, JumpscareConfig.SERVER.variationSeconds);
        addRenderableWidget(txtVariationSec);

        // Action buttons sit just below the sixth row, at y 56 + 6 * 22 + 4 = 192. Their x is 0
        // for now and is set by layoutServerActionButtons.
        int actionsY = serverRowY(6) + 4;
        btnResetServer = Button.builder(Component.literal("Reset"), b -> resetServerFields()).pos(0, actionsY).size(70, h).build();
        // Reset fills the fields with the spec's built-in defaults and saves nothing itself.
        btnResetServer.setTooltip(Tooltip.create(Component.literal("Load the mod's built-in preset into these fields. Nothing is saved until you choose Save or Set Default.")));
        addRenderableWidget(btnResetServer);

        btnSaveServer = Button.builder(Component.literal(editingGlobalDefaults ? "Save Defaults" : "Save"), b -> saveServerConfig()).pos(0, actionsY).size(90, h).build();
        btnSaveServer.setTooltip(Tooltip.create(Component.literal(editingGlobalDefaults
            ? "Save these values as the defaults for newly created singleplayer worlds"
            : "Save these values only for the current world/server")));
        addRenderableWidget(btnSaveServer);

        // Set Default is shown only in connected singleplayer; setServerWidgetsVisible and
        // updateEnabledState both check that.
        btnSetDefaultServer = Button.builder(Component.literal("Set Default"), b -> setCurrentValuesAsDefault()).pos(0, actionsY).size(100, h).build();
        btnSetDefaultServer.setTooltip(Tooltip.create(Component.literal("Save these values as the defaults for future singleplayer worlds without changing this world")));
        addRenderableWidget(btnSetDefaultServer);

        layoutServerActionButtons();
    }

    private void layoutServerActionButtons() {
        final int gap = 6;
        if (editingGlobalDefaults) {
            // Centers the visible buttons as a group. In defaults mode the total is 70 + 6 + 90 =
            // 166, so with width 400 Reset starts at 117 and Save at 193.
            int totalWidth = btnResetServer.getWidth() + gap + btnSaveServer.getWidth();
            int startX = width / 2 - totalWidth / 2;
            btnResetServer.setX(startX);
            btnSaveServer.setX(startX + btnResetServer.getWidth() + gap);
        } else {
            // With three buttons the total is 70 + 6 + 90 + 6 + 100 = 272; with width 400 the
            // buttons start at 64, 140 and 236.
            int totalWidth = btnResetServer.getWidth() + gap + btnSaveServer.getWidth() + gap + btnSetDefaultServer.getWidth();
            int startX = width / 2 - totalWidth / 2;
            btnResetServer.setX(startX);
            btnSaveServer.setX(startX + btnResetServer.getWidth() + gap);
            btnSetDefaultServer.setX(btnSaveServer.getX() + btnSaveServer.getWidth() + gap);
        }
    }

    private static final int SERVER_CONTROLS_Y = 56;
    private static final int SERVER_ROW_STEP = 22;
    private static final int SERVER_FIELD_W = 60;

    /**
     * Columns shrink on narrow screens so two columns plus a 10-pixel gap and margins still fit,
     * but never grow beyond 190.
     */
    private int serverColumnWidth() { return Math.min(190, (width - 30) / 2); }
    private int serverLeftColumnX() { return width / 2 - serverColumnWidth() - 5; }
    private int serverRightColumnX() { return width / 2 + 5; }
    /**
     * Row 0 is at y 56 and each later row is 22 lower; row 7 holds the status line drawn in
     * render.
     */
    private static int serverRowY(int row) { return SERVER_CONTROLS_Y + row * SERVER_ROW_STEP; }

    private static void setServerTooltip(AbstractWidget widget, ModConfigSpec.ConfigValue<?> configValue) {
        // The tooltip is the description of the config spec entry; a blank description leaves the
        // widget with no tooltip.
        String description = JumpscareConfig.getServerDescription(configValue);
        if (!description.isBlank()) widget.setTooltip(Tooltip.create(Component.literal(description)));
    }

    private void configureIntField(EditBox box, int min, int max, IntSupplier getter, IntConsumer setter) {
        // Six digits at most, and the filter rejects any non-digit, so negative or signed input
        // cannot be typed.
        box.setMaxLength(6);
        box.setFilter(s -> s.matches("\\d*"));
        box.setValue(Integer.toString(getter.getAsInt()));
        // The responder stores a clamped value but does not rewrite the box. Typing 999 into a
        // 1..300 field keeps "999" visible with 300 stored, and an empty box keeps the previous
        // stored value as fallback.
        box.setResponder(s -> {
            int v = parseIntSafe(s, getter.getAsInt());
            v = clamp(v, min, max);
            setter.accept(v);
        });
    }

    private void refreshServerSnapshot() {
        // Copies the last values received into ClientConfigState, including whether this player
        // may edit them.
        defaultMin             = ClientConfigState.defaultIntervalMin;
        fullMoonMin            = ClientConfigState.fullMoonIntervalMin;
        specialFullMoonTiming  = ClientConfigState.specialFullMoonTiming;
        harvestMoonIntervalDays= ClientConfigState.harvestMoonIntervalDays;
        variationSec           = ClientConfigState.variationSeconds;
        increaseWithDays       = ClientConfigState.increaseWithDays;
        effectTicks            = ClientConfigState.effectTimeTicks;
        applyParalysis         = ClientConfigState.applyParalysis;
        disappearAnimations    = ClientConfigState.disappearAnimations;
        allowEvent             = ClientConfigState.allowEvent;
        ambientSoundMin        = ClientConfigState.ambientSoundIntervalMin;
        playSounds             = ClientConfigState.playSounds;
        canEditServer          = ClientConfigState.canEdit;
    }

    private void refreshSingleplayerDefaults() {
        // Turns the singleplayer defaults into the same tag format the save path uses, so one
        // reader fills the fields in both modes.
        applyServerValuesToState(ServerConfigSnapshotBuilder.build(JumpscareConfig.SINGLEPLAYER_DEFAULTS));
        // Global defaults are always editable from this screen.
        this.canEditServer = true;
    }

    private void applyServerValuesToState(CompoundTag values) {
        // Keys must match those written in collectServerValues; a missing key reads as 0 or false
        // through CompoundTag's getters.
        defaultMin = values.getInt("defaultMin");
        fullMoonMin = values.getInt("fullMoonMin");
        specialFullMoonTiming = values.getBoolean("specialFullMoonTiming");
        harvestMoonIntervalDays = values.getInt("harvestMoonIntervalDays");
        variationSec = values.getInt("variationSec");
        effectTicks = values.getInt("effectTicks");
        increaseWithDays = values.getBoolean("increaseWithDays");
        applyParalysis = values.getBoolean("applyParalysis");
        disappearAnimations = values.getBoolean("disappearAnimations");
        allowEvent = values.getBoolean("allowEvent");
        ambientSoundMin = values.getInt("ambientSoundMin");
        playSounds = values.getBoolean("playSounds");
    }

    private void applyServerSnapshotToFields(boolean force) {
        // Without force, a focused box keeps its text so a snapshot arriving mid-edit does not
        // overwrite what the user is typing; toggle labels are always refreshed.
        if (txtDefaultMin != null && (force || !txtDefaultMin.isFocused())) txtDefaultMin.setValue(Integer.toString(defaultMin));
        if (txtFullMoonMin != null && (force || !txtFullMoonMin.isFocused())) txtFullMoonMin.setValue(Integer.toString(fullMoonMin));
        if (txtHarvestMoonDays != null && (force || !txtHarvestMoonDays.isFocused())) txtHarvestMoonDays.setValue(Integer.toString(harvestMoonIntervalDays));
        if (txtVariationSec != null && (force || !txtVariationSec.isFocused())) txtVariationSec.setValue(Integer.toString(variationSec));
        if (txtEffectTicks != null && (force || !txtEffectTicks.isFocused())) txtEffectTicks.setValue(Integer.toString(effectTicks));
        if (txtAmbientSoundMin != null && (force || !txtAmbientSoundMin.isFocused())) txtAmbientSoundMin.setValue(Integer.toString(ambientSoundMin));
        if (btnToggleIncrease != null) btnToggleIncrease.setMessage(boolText(increaseWithDays));
        if (btnToggleFullMoonTiming != null) btnToggleFullMoonTiming.setMessage(boolText(specialFullMoonTiming));
        if (btnToggleParalysis != null) btnToggleParalysis.setMessage(boolText(applyParalysis));
        if (btnToggleDisappearAnimations != null) btnToggleDisappearAnimations.setMessage(boolText(disappearAnimations));
        if (btnToggleEvent != null) btnToggleEvent.setMessage(boolText(allowEvent));
        if (btnToggleSounds != null) btnToggleSounds.setMessage(boolText(playSounds));
    }

    private void saveServerConfig() {
        // Both paths start from the same clamped values read from the boxes.
        CompoundTag payload = collectServerValues();
        if (editingGlobalDefaults) {
            // In defaults mode nothing goes over the network; the status line shows whether the
            // local save succeeded.
            boolean saved = ConfigPersistence.trySaveSingleplayerDefaultsNow(payload);
            setServerStatus(saved ? "Defaults saved for newly created singleplayer worlds" : "Could not save the default settings");
            return;
        }

        // The status message is set right after sending, without waiting for any reply from the
        // server.
        PacketDistributor.sendToServer(new ApplyServerConfigC2S(payload));
        setServerStatus("Current world/server settings saved");
    }

    private void setCurrentValuesAsDefault() {
        // Only meaningful for a connected singleplayer world; writes the defaults file while the
        // current world's values stay untouched.
        if (editingGlobalDefaults || !isSingleplayer) return;
        boolean saved = ConfigPersistence.trySaveSingleplayerDefaultsNow(collectServerValues());
        setServerStatus(saved ? "Defaults saved; the current world was not changed" : "Could not save the default settings");
    }

    private CompoundTag collectServerValues() {
        // Re-reads each box instead of trusting the responder's stored value; unparsable text
        // falls back to the stored value, then clamping applies. "0" in the 1..20 full-moon box
        // becomes 1.
        defaultMin     = clamp(parseIntSafe(txtDefaultMin.getValue(), defaultMin), 1, 300);
        fullMoonMin    = clamp(parseIntSafe(txtFullMoonMin.getValue(), fullMoonMin), 1, 20);
        harvestMoonIntervalDays = clamp(parseIntSafe(txtHarvestMoonDays.getValue(), harvestMoonIntervalDays), 1, 365);
        variationSec   = clamp(parseIntSafe(txtVariationSec.getValue(), variationSec), 0, 300);
        effectTicks    = clamp(parseIntSafe(txtEffectTicks.getValue(), effectTicks), 0, 12000);
        ambientSoundMin = clamp(parseIntSafe(txtAmbientSoundMin.getValue(), ambientSoundMin), 1, 300);
        // Writes the clamped numbers back so the boxes show exactly what is being saved or sent.
        applyServerSnapshotToFields(true);

        CompoundTag payload = new CompoundTag();
        payload.putInt("defaultMin", defaultMin);
        payload.putInt("fullMoonMin", fullMoonMin);
        payload.putBoolean("specialFullMoonTiming", specialFullMoonTiming);
        payload.putInt("harvestMoonIntervalDays", harvestMoonIntervalDays);
        payload.putInt("variationSec", variationSec);
        payload.putInt("effectTicks", effectTicks);
        payload.putBoolean("increaseWithDays", increaseWithDays);
        payload.putBoolean("applyParalysis", applyParalysis);
        payload.putBoolean("disappearAnimations", disappearAnimations);
        payload.putBoolean("allowEvent", allowEvent);
        payload.putInt("ambientSoundMin", ambientSoundMin);
        payload.putBoolean("playSounds", playSounds);
        return payload;
    }

    private void resetServerFields() {
        JumpscareConfig.ServerConfig preset = JumpscareConfig.SERVER;
        // Reads the spec defaults of JumpscareConfig.SERVER, not its current values, and leaves
        // the saved config unchanged.
        defaultMin = preset.defaultIntervalMinutes.getDefault();
        fullMoonMin     = preset.fullMoonIntervalMinutes.getDefault();
        specialFullMoonTiming = preset.enableSpecialFullMoonFaceSpawnTime.getDefault();
        harvestMoonIntervalDays = preset.harvestMoonIntervalDays.getDefault();
        variationSec    = preset.variationSeconds.getDefault();
        effectTicks     = preset.effectTime.getDefault();
        increaseWithDays= preset.increaseIntervalWithDays.getDefault();
        applyParalysis  = preset.applyParalysis.getDefault();
        disappearAnimations = preset.enableDisappearAnimations.getDefault();
        allowEvent      = preset.allowEvent.getDefault();
        ambientSoundMin = preset.ambientSoundIntervalMinutes.getDefault();
        playSounds      = preset.playSounds.getDefault();
        // Forced so a focused box also shows the preset value.
        applyServerSnapshotToFields(true);

        setServerStatus(editingGlobalDefaults
                ? "Mod preset loaded; click Save Defaults to apply"
                : "Mod preset loaded; choose Save or Set Default to apply");
    }

    private void setServerStatus(String message) {
        serverStatusMessage = Component.literal(message);
        // 100 ticks, about five seconds at the game's normal 20 ticks per second.
        serverStatusTicks = 100;
    }

    // ===== Client data & lists
    private void ensureClientLoaded() {
        // Each loader has its own guard, so calling this from input handlers on every event is
        // cheap once both lists are built.
        ensureTexturesLoaded();
        ensureSoundsLoaded();
    }

    private void ensureTexturesLoaded() {
        // Also returns when the texture index is not ready, leaving texturesLoaded false so a
        // later call, such as the one in tick, builds the list.
        if (texturesLoaded) return;

        // 1. Get official in-game textures and check their status
        if (!JumpscareTextures.isIndexed()) return;
        List<ResourceLocation> allAvailableTextures = JumpscareTextures.getVariants();
        textureEntries.clear();

        // 2. Load user's saved config with backward compatibility
        UnmodifiableConfig savedConfig = JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get();
        // Insertion order is kept so the saved file lists entries in the order they were read and
        // then discovered.
        Map<String, Boolean> configMap = new LinkedHashMap<>();
        // Set from inside the forEach lambda, which is why a mutable holder is used instead of a
        // local boolean.
        AtomicBoolean needsSave = new AtomicBoolean(false);

        savedConfig.valueMap().forEach((savedKey, rawValue) -> {
            // Example of the older layout: "face_of_horror:jumpscare/a" holding a nested {png:
            // false} becomes "face_of_horror:jumpscare/a.png" = false here, and the file is marked
            // for rewriting.
            if (rawValue instanceof UnmodifiableConfig nestedConfig) {
                // Old config layout: the ".png" suffix was split off into a nested "png" entry
                Object pngValue = nestedConfig.get("png");

                if (pngValue instanceof Boolean enabled) {
                    configMap.put(savedKey + ".png", enabled);
                    needsSave.set(true);
                }
            } else if (rawValue instanceof Boolean enabled) {
                configMap.put(savedKey, enabled);
            }
        });

        // 3. Merge and discover new textures
        for (ResourceLocation rl : allAvailableTextures) {
            // Any texture that has no saved value is added as enabled, and its presence triggers a
            // save so the file lists it next time.
            String key = rl.toString();
            if (!configMap.containsKey(key)) {
                configMap.put(key, true);
                needsSave.set(true);
            }
        }

        // 4. Save the updated map if needed
        if (needsSave.get()) saveClientConfigFromMap(configMap);

        // 5. Populate the UI from the final merged map
        for (ResourceLocation rl : allAvailableTextures) {
            // Every available texture has a key by now, so the default of true is only a fallback.
            boolean isEnabled = configMap.getOrDefault(rl.toString(), true);
            textureEntries.add(new TextureEntry(rl, isEnabled));
        }
        // Sorting by lower-cased display name gives a stable, case-insensitive order for rows and
        // click indices.
        textureEntries.sort(Comparator.comparing(e -> e.displayKey.toLowerCase(Locale.ROOT)));
        texturesLoaded = true;
    }

    private void ensureSoundsLoaded() {
        if (soundsLoaded) return;
        // The list is cleared only after the guard, so an already built list is not rebuilt.
        soundEntries.clear();

        List<CustomSoundCatalog.Entry> allCustomSounds = CustomSoundCatalog.allEntries();
        Map<String, Boolean> soundConfigMap = CustomSoundCatalog.getSavedEnabledMap();
        boolean soundsNeedSave = false;

        // Merge discovered sounds with the saved config
        for (CustomSoundCatalog.Entry sound : allCustomSounds) {
            // Newly found sounds default to enabled and are written back so the config file lists
            // them.
            if (!soundConfigMap.containsKey(sound.configKey())){
                soundConfigMap.put(sound.configKey(), true);
                soundsNeedSave = true;
            }
            soundEntries.add(new SoundEntry(sound, soundConfigMap.getOrDefault(sound.configKey(), true)));
        }

        // Existing files are rewritten only when a new sound was discovered.
        if (soundsNeedSave) saveSoundConfigFromMap(soundConfigMap); // Save only if missing from config file

        soundEntries.sort(Comparator.comparing(e -> e.sound.displayName().toLowerCase(Locale.ROOT)));
        soundsLoaded = true;
    }

    private void saveClientConfigFromMap(Map<String, Boolean> mapToSave) {
        Config cfg = Config.inMemory();
        // Passing the key as a one-element path keeps the whole resource string as a single entry,
        // so dots in it such as ".png" do not create nested sections.
        mapToSave.forEach((key, value) -> cfg.set(List.of(key), value));
        JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.set(cfg);
        JumpscareConfig.ClientConfig.CLIENT_SPEC.save();
        // The picker is invalidated after saving so later picks see the new enabled set.
        JumpscareTexturePicker.invalidate();
    }

    private void saveClientConfig() {
        // 1. Save Texture Toggles
        if (texturesLoaded) {
            // Textures are written only if their list was built, so an unloaded list cannot wipe
            // the saved toggles. The map holds exactly the current entries.
            Map<String, Boolean> mapToSave = new LinkedHashMap<>();
            for (TextureEntry entry : textureEntries) {
                mapToSave.put(entry.rl.toString(), entry.enabled);
            }
            saveClientConfigFromMap(mapToSave);
        }

        // 2. Save Sound Toggles
        Map<String, Boolean> soundMapToSave = new LinkedHashMap<>();
        // Sounds are always written from the current list, even if it is empty.
        for (SoundEntry entry : soundEntries) soundMapToSave.put(entry.sound.configKey(), entry.enabled);
        saveSoundConfigFromMap(soundMapToSave);

        // 3. Reload everything
        if (minecraft != null) {
            // The reload finishes asynchronously; tell() moves the follow-up onto the client
            // thread before the texture list is rebuilt from the reloaded index.
            minecraft.reloadResourcePacks().thenRun(() -> {
                minecraft.tell(() -> {
                    texturesLoaded = false;
                    ensureTexturesLoaded();
                });
            });
        }

        // This chat line appears only when a player exists; on the title screen the save happens
        // without a message.
        if (minecraft != null && minecraft.player != null) minecraft.player.displayClientMessage(Component.literal("Client settings saved. Reloading resources..."), false);
    }

    private void saveSoundConfigFromMap(Map<String, Boolean> mapToSave) {
        // Same single-element path rule as saveClientConfigFromMap, writing into the sounds map;
        // the texture picker is not invalidated here.
        Config cfg = Config.inMemory();
        mapToSave.forEach((key, value) -> cfg.set(List.of(key), value));
        JumpscareConfig.ClientConfig.ENTRIES.enabledSounds.set(cfg);
        JumpscareConfig.ClientConfig.CLIENT_SPEC.save();
    }

    // Toggle a specific row in current sorted list
    private void toggleClientAt(int indexInSortedList) {
        // Out-of-range indices are ignored; the index is a position in the sorted list of the
        // current section.
        if (clientSection == ClientSection.TEXTURES) {
            if (indexInSortedList < 0 || indexInSortedList >= textureEntries.size()) return;
            TextureEntry entry = textureEntries.get(indexInSortedList);
            entry.enabled = !entry.enabled;
            return;
        }
        if (indexInSortedList < 0 || indexInSortedList >= soundEntries.size()) return;
        SoundEntry entry = soundEntries.get(indexInSortedList);
        entry.enabled = !entry.enabled;
    }

    private int clientEntryCount() {
        return clientSection == ClientSection.TEXTURES ? textureEntries.size() : soundEntries.size();
    }

    private int itemsPerPage() {
        // Rows fill the space between the list top and the bulk buttons. With height 240: 212 - 70
        // - 4 = 138 pixels, and 138 / 24 = 5 rows; at least one row is always shown.
        int availableH = clientBulkActionsY() - clientListY - 4;
        return Math.max(1, availableH / clientRowH);
    }

    private int clientBulkActionsY() {
        // Bulk actions sit 28 pixels above the bottom edge; itemsPerPage depends on this, so
        // moving the buttons changes how many rows fit.
        return height - 28;
    }

    // ===== Input
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (activeTab == Tab.CLIENT) {
            ensureClientLoaded();

            // Hit-testing repeats render's geometry exactly; a change to row or button positions
            // must be made in both methods.
            int perPage = itemsPerPage();
            int start = clientScroll;
            int end = Math.min(start + perPage, clientEntryCount());

            // With width 400 the toggle box starts at x 320 and the preview box at 294, 4 pixels
            // left of the toggle.
            int toggleX = clientListX + clientListW - 60;
            int toggleW = 50;
            int previewX = toggleX - SOUND_PREVIEW_W - 4;

            for (int i = start; i < end; i++) {
                int rY = clientListY + (i - start) * clientRowH;

                // The preview box is checked first and is inset 2 pixels top and bottom, matching
                // the hover test in render.
                if (clientSection == ClientSection.SOUNDS
                        && mouseX >= previewX && mouseX <= previewX + SOUND_PREVIEW_W
                        && mouseY >= rY + 2 && mouseY < rY + clientRowH - 2) {
                    playSoundPreview(i);
                    return true;
                }

                // The toggle click area covers the full row height, although the drawn switch is
                // inset 4 pixels.
                if (mouseX >= toggleX && mouseX <= toggleX + toggleW && mouseY >= rY && mouseY < rY + clientRowH) {
                    toggleClientAt(i); return true;
                }
            }
        }
        // Clicks outside any row fall through to the normal widget handling, so buttons and boxes
        // still work on this tab.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalScroll, double verticalScroll) {
        if (activeTab == Tab.CLIENT) {
            ensureClientLoaded();
            int per = itemsPerPage();
            // The top row can go no further than the last full page. With 12 entries and 5 per
            // page the start stays within 0..7.
            int maxStart = Math.max(0, clientEntryCount() - per);
            // One row per wheel notch regardless of scroll amount; scrolling up (positive) moves
            // toward row 0. The event is consumed on the client tab even when nothing moves.
            clientScroll = (int)Math.max(0, Math.min(maxStart, clientScroll - Math.signum(verticalScroll)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalScroll, verticalScroll);
    }

    // ===== Rendering
    private void setServerWidgetsVisible(boolean vis) {
        // All server widgets are created together in buildServerControls, so checking one is
        // enough.
        if (txtDefaultMin != null) {
            txtDefaultMin.setVisible(vis);
            txtFullMoonMin.setVisible(vis);
            txtHarvestMoonDays.setVisible(vis);
            txtVariationSec.setVisible(vis);
            txtEffectTicks.setVisible(vis);
            txtAmbientSoundMin.setVisible(vis);
            btnToggleIncrease.visible = vis;
            btnToggleFullMoonTiming.visible = vis;
            btnToggleParalysis.visible = vis;
            btnToggleDisappearAnimations.visible = vis;
            btnToggleEvent.visible = vis;
            btnToggleSounds.visible = vis;
            btnSaveServer.visible = vis;
            btnResetServer.visible = vis;
            // Set Default is never shown in defaults mode or outside singleplayer, even with the
            // server tab open.
            btnSetDefaultServer.visible = vis && !editingGlobalDefaults && isSingleplayer;
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        // Widgets are drawn before the labels and list rows, so the hand-drawn rows appear on top
        // of the widget layer.
        super.render(g, mouseX, mouseY, partialTick);

        drawCenteredText(g, "Face of Horror Config", width / 2, 16, 0xFFFFFF);
        String sectionName = activeTab == Tab.SERVER
                ? (editingGlobalDefaults ? "New World Defaults" : "Server")
                : "Client";
        drawCenteredText(g, sectionName, width / 2, 32, 0xAAAAAA);

        if (activeTab == Tab.SERVER) {
            final int leftX = serverLeftColumnX();
            final int rightX = serverRightColumnX();
            drawText(g, "Increase/day:", leftX, serverRowY(0) + 6, 0xCCCCCC);
            drawText(g, "Full-moon Timing:", leftX, serverRowY(1) + 6, 0xCCCCCC);
            drawText(g, "Harvest Moon Event:", leftX, serverRowY(2) + 6, 0xCCCCCC);
            drawText(g, "Paralysis Effect:", leftX, serverRowY(3) + 6, 0xCCCCCC);
            drawText(g, "Play Sounds:", leftX, serverRowY(4) + 6, 0xCCCCCC);
            drawText(g, "Disappear Animation:", leftX, serverRowY(5) + 6, 0xCCCCCC);

            drawText(g, "Default Minutes:", rightX, serverRowY(0) + 6, 0xCCCCCC);
            drawText(g, "Full-moon Minutes:", rightX, serverRowY(1) + 6, 0xCCCCCC);
            drawText(g, "Spirit Event Days:", rightX, serverRowY(2) + 6, 0xCCCCCC);
            drawText(g, "Effect Ticks:", rightX, serverRowY(3) + 6, 0xCCCCCC);
            drawText(g, "Ambient Sounds Minutes:", rightX, serverRowY(4) + 6, 0xCCCCCC);
            drawText(g, "Variation Seconds:", rightX, serverRowY(5) + 6, 0xCCCCCC);

            // A missing permission message replaces the status line; save results are not shown to
            // players who cannot edit.
            if (!canEditServer) {
                drawCenteredText(g, "You don't have permission to modify this config", width / 2, serverRowY(7) + 2, 0xFF5555);
            } else if (serverStatusTicks > 0 && !serverStatusMessage.getString().isBlank()) {
                drawCenteredText(g, serverStatusMessage.getString(), width / 2, serverRowY(7) + 2, 0xAAAAAA);
            }
        } else {
            // Only textures can show as loading, because their list waits for the texture index.
            String sectionTitle = clientSection == ClientSection.TEXTURES
                    ? (texturesLoaded ? "Textures: " + textureEntries.size() : "Textures: loading...")
                    : "Sounds: " + soundEntries.size();
            drawText(g, sectionTitle, clientListX, height - 20, 0xAAAAAA);

            int perPage = itemsPerPage();
            int start = clientScroll;
            // Shows at most one page starting at clientScroll, with the same bounds as
            // mouseClicked.
            int end = Math.min(start + perPage, clientEntryCount());

            int toggleX = clientListX + clientListW - 60;
            int previewX = toggleX - SOUND_PREVIEW_W - 4;
            for (int i = start; i < end; i++) {
                int rowY = clientListY + (i - start) * clientRowH;
                // Translucent black row background extending 2 pixels beyond the list edges.
                g.fill(clientListX - 2, rowY - 2, clientListX + clientListW + 2, rowY + clientRowH - 2, 0x55000000);

                boolean on;
                if (clientSection == ClientSection.TEXTURES) {
                    TextureEntry entry = textureEntries.get(i);
                    // The whole texture is drawn scaled into a 24 by 24 thumbnail.
                    g.blit(entry.rl, clientListX, rowY, 0, 0, clientThumb, clientThumb, clientThumb, clientThumb);
                    drawText(g, entry.displayKey, clientListX + clientThumb + 8, rowY + (clientRowH / 2 - 4), 0xFFFFFF);
                    on = entry.enabled;
                } else {
                    SoundEntry entry = soundEntries.get(i);
                    drawText(g, entry.sound.displayName(), clientListX + 4, rowY + (clientRowH / 2 - 4), 0xFFFFFF);
                    // Hover uses the same box as the click test, so the highlighted sprite appears
                    // exactly where a click plays the preview.
                    boolean previewHovered = mouseX >= previewX && mouseX <= previewX + SOUND_PREVIEW_W
                            && mouseY >= rowY + 2 && mouseY < rowY + clientRowH - 2;
                    ResourceLocation previewSprite = previewHovered ? SOUND_PREVIEW_HIGHLIGHTED_SPRITE : SOUND_PREVIEW_SPRITE;
                    g.blit(previewSprite, previewX, rowY + 3, 0, 0, SOUND_PREVIEW_W, SOUND_PREVIEW_H, SOUND_PREVIEW_W, SOUND_PREVIEW_H);
                    on = entry.enabled;
                }

                // Green for ON, red for OFF; the switch box is 50 pixels wide and its label is
                // centered at toggleX + 25.
                int bg = on ? 0xFF2E7D32 : 0xFFB71C1C;
                g.fill(toggleX, rowY + 4, toggleX + 50, rowY + clientRowH - 4, bg);
                String t = on ? "ON" : "OFF";
                int tw = font.width(t);
                g.drawString(font, t, toggleX + 25 - tw / 2, rowY + 8, 0xFFFFFFFF, false);
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Only connected sessions follow server snapshots; global defaults have no remote source.
        if (!editingGlobalDefaults) {
            int v = ClientConfigState.snapshotVersion;
            if (v != seenSnapshotVersion) {
                refreshServerSnapshot();
                // Not forced, so a box that is focused while a new snapshot arrives keeps the
                // user's text.
                applyServerSnapshotToFields(false);
                seenSnapshotVersion = v;
            }
        }
        if (serverStatusTicks > 0) serverStatusTicks--;

        // Handle lazy loading for async textures
        if (activeTab == Tab.CLIENT && clientSection == ClientSection.TEXTURES && !texturesLoaded) ensureTexturesLoaded();

        // Running every tick keeps visibility and the All label in step with changes from async
        // loading, snapshots and row clicks, which do not call it themselves.
        updateEnabledState();
    }

    private void updateEnabledState() {
        boolean serverTabActive = activeTab == Tab.SERVER;
        setServerWidgetsVisible(serverTabActive);

        if (txtDefaultMin != null) {
            // Server widgets are editable only while their tab is showing and editing is allowed.
            boolean serverEnabled = serverTabActive && canEditServer;
            txtDefaultMin.setEditable(serverEnabled);
            // The two dependent boxes also require their controlling toggle: full-moon minutes
            // need the special timing ON, harvest-moon days need the event ON.
            txtFullMoonMin.setEditable(serverEnabled && specialFullMoonTiming);
            txtHarvestMoonDays.setEditable(serverEnabled && allowEvent);
            txtVariationSec.setEditable(serverEnabled);
            txtEffectTicks.setEditable(serverEnabled);
            txtAmbientSoundMin.setEditable(serverEnabled);

            btnToggleIncrease.active = serverEnabled;
            btnToggleFullMoonTiming.active = serverEnabled;
            btnToggleParalysis.active = serverEnabled;
            btnToggleDisappearAnimations.active = serverEnabled;
            btnToggleEvent.active = serverEnabled;
            btnToggleSounds.active = serverEnabled;
            btnSaveServer.active = serverEnabled;
            btnResetServer.active = serverEnabled;
            btnSetDefaultServer.active = serverEnabled && !editingGlobalDefaults && isSingleplayer;
        }

        if (btnSaveClient != null) {
            boolean clientTabActive = activeTab == Tab.CLIENT;
            btnSaveClient.visible = clientTabActive;
            btnSaveClient.active = clientTabActive;
            btnClientTextures.visible = clientTabActive;
            btnClientSounds.visible = clientTabActive;
            btnOpenClientFolder.visible = clientTabActive;
            btnOnlyCustomClient.visible = clientTabActive;
            btnAllClient.visible = clientTabActive;
            // The button for the section already showing is disabled, so it reads as the selected
            // one.
            btnClientTextures.active = clientTabActive && clientSection != ClientSection.TEXTURES;
            btnClientSounds.active = clientTabActive && clientSection != ClientSection.SOUNDS;
            btnOpenClientFolder.active = clientTabActive;
            btnOpenClientFolder.setTooltip(Tooltip.create(Component.literal(clientSection == ClientSection.TEXTURES
                    ? "Open custom_faces folder" : "Open custom_sounds folder")));
            btnOnlyCustomClient.active = clientTabActive;
            btnAllClient.active = clientTabActive;
            // The label names the action: "All: OFF" when every entry is on, otherwise "All: ON",
            // matching toggleAllForCurrentSection.
            btnAllClient.setMessage(Component.literal(areAllCurrentSectionEntriesEnabled() ? "All: OFF" : "All: ON"));
        }
    }

    @Override public void onClose() { if (minecraft != null) minecraft.setScreen(parent); }

    private static int parseIntSafe(String s, int fallback) {
        // Used for empty boxes too: Integer.parseInt throws on an empty string, so the fallback is
        // returned.
        try { return Integer.parseInt(s); } catch (NumberFormatException ex) { return fallback; }
    }
    /**
     * Values inside [min, max] pass through unchanged; for example 999 with 1..300 gives 300 and 0
     * gives 1.
     */
    private static int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }
    private static Component boolText(boolean v) { return Component.literal(v ? "ON" : "OFF"); }

    private void drawText(GuiGraphics g, String text, int x, int y, int color) {
        g.drawString(font, text, x, y, color, false);
    }
    private void drawCenteredText(GuiGraphics g, String text, int centerX, int y, int color) {
        int sw = font.width(text);
        g.drawString(font, text, centerX - sw / 2, y, color, false);
    }

    /**
     * Examples: "face_of_horror:external/x.png" gives "x.png";
     * "face_of_horror:textures/jumpscare/a/b.png" gives "a/b.png". Without "jumpscare/" the part
     * after the last slash is used, or the whole key when there is no slash.
     */
    private static String shortenKey(String key) {
        int slash = key.lastIndexOf('/') + 1;
        String tail = slash > 0 ? key.substring(slash) : key;

        if (key.contains("face_of_horror:external/")) return tail;

        int idx = key.indexOf("jumpscare/");
        return idx >= 0 ? key.substring(idx + "jumpscare/".length()) : tail;
    }

    private static boolean isCustomTexture(ResourceLocation rl) {
        // Same rule as the external/ special case in shortenKey; Only Custom keeps exactly these
        // textures enabled.
        return "face_of_horror".equals(rl.getNamespace()) && rl.getPath().startsWith("external/");
    }

    private void playSoundPreview(int indexInSortedList) {
        if (indexInSortedList < 0 || indexInSortedList >= soundEntries.size() || minecraft == null) return;
        ResourceLocation id = soundEntries.get(indexInSortedList).sound.previewEventId();
        // A non-attenuated, relative sound at volume 1 and pitch 1 in the master category plays at
        // full level at the listener, not at a world position.
        minecraft.getSoundManager().play(new SimpleSoundInstance(id, SoundSource.MASTER, 1.0F, 1.0F,
                RandomSource.create(), false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true));
    }
}
