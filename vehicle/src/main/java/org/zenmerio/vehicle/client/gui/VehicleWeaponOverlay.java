/*
 * Draws a vehicle weapon HUD panel on the right side of the screen for the local player while they
 * operate a WeaponUnit. render gathers the unit's primary, secondary and independent weapons into
 * entries and groups, then lays the panel out from a fixed bottom edge upward: weapon lists at the
 * bottom, a separator, and readouts above it. renderReadouts draws the active primary weapon's
 * readout, which can nest a sub-ammunition list through renderWeaponGroup, plus auxiliary readouts
 * in a grid. Behind each readout it draws a reload bar from reloadProgress. The reloadAnimations
 * map and the renderFrame counter persist across frames, so reload smoothing depends on render
 * being called once per frame.
 */
package org.zenmerio.vehicle.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.zenmerio.vehicle.all.AllKeys;
import org.zenmerio.vehicle.util.RenderHelper;
import org.zenmerio.vehicle.vehicle.LocalVehiclePlayer;
import org.zenmerio.vehicle.vehicle.part.PartUnit;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.weapon.AbstractVehicleWeapon;
import org.zenmerio.vehicle.vehicle.weapon.VehicleMultiWeapons;
import org.zenmerio.vehicle.vehicle.weapon.VehicleWeaponAgent;

public class VehicleWeaponOverlay implements LayeredDraw.Layer {
    private static final int PANEL_WIDTH = 168;
    private static final int MARGIN = 18;
    private static final int ROW_HEIGHT = 14;
    private static final int MAX_VISIBLE_ROWS = 10;
    private static final int DETAIL_HEIGHT = 42;
    private static final int AUXILIARY_HEIGHT = 21;
    private static final int GROUP_GAP = 2;
    private static final int SEPARATOR_SPACING = 5;
    private static final int READOUT_CONTENT_Y = ROW_HEIGHT;
    private static final int PADDING = 4;
    private static final float AMMO_SCALE = 2.8F;
    private static final float CAPACITY_SCALE = 0.9F;
    private static final float SECONDARY_SCALE = 0.8F;
    private static final float AMMUNITION_SCALE = 0.7F;
    private static final int WHITE = 0xFFF2F2F2;
    private static final int GRAY = 0xFFB8B8B8;
    private static final int DARK_TEXT = 0xFF161616;
    private static final int RELOAD_GRAY = 0xB0B0B0B0;
    private static final int AMMO_ORANGE = 0xFFFFA33D;
    private static final int AMMO_RED = 0xFFFF4A3D;

    /**
     * Smoothed reload state per weapon. Being a WeakHashMap, an entry disappears once its weapon
     * object is no longer referenced elsewhere. The whole map is cleared whenever the player is
     * not operating a weapon unit.
     */
    private final Map<AbstractVehicleWeapon<?>, ReloadAnimation> reloadAnimations = new WeakHashMap<>();
    /**
     * Counts render calls. reloadProgress compares it with ReloadAnimation.lastFrame to tell
     * whether a bar was drawn in the immediately preceding frame.
     */
    private long renderFrame;

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        renderFrame++;
        LocalVehiclePlayer localVehiclePlayer = LocalVehiclePlayer.instance;
        if (!localVehiclePlayer.onVehicle()) {
            reloadAnimations.clear();
            return;
        }
        PartUnit<?> operatorUnit = localVehiclePlayer.vehicle.getOwnOperatorUnit(localVehiclePlayer.getPlayer());
        if (!(operatorUnit instanceof WeaponUnit weaponUnit)) {
            reloadAnimations.clear();
            return;
        }
        List<WeaponEntry> primaryEntries = buildEntries(weaponUnit, weaponUnit.weapons);
        List<WeaponEntry> secondaryEntries = buildEntries(weaponUnit, weaponUnit.secondaryWeapons);
        List<WeaponEntry> independentEntries = buildEntries(weaponUnit, weaponUnit.independentWeapons);
        // Nothing to show, so return early; unlike the checks above, this keeps any reload
        // animations.
        if (primaryEntries.isEmpty() && secondaryEntries.isEmpty() && independentEntries.isEmpty()) {
            return;
        }

        String primaryHint = "[" + Component.translatable("ui.vehicle_hud.mouse_wheel").getString() + "] ↑↓";
        WeaponGroup primary = new WeaponGroup(
            primaryEntries,
            findActiveIndex(primaryEntries, weaponUnit.getCurrentWeaponIndex()),
            1.0F,
            primaryHint
        );
        String secondaryHint = "[" + AllKeys.SECONDARY_WEAPON_SWITCH.getTranslatedKeyMessage().getString() + "] ↑↓";
        WeaponGroup secondary = new WeaponGroup(
            secondaryEntries,
            findActiveIndex(secondaryEntries, weaponUnit.getCurrentSecondaryWeaponIndex()),
            SECONDARY_SCALE,
            secondaryHint
        );
        // Auxiliary readouts are the selected secondary weapon, when one matches, followed by
        // every independent weapon.
        List<WeaponEntry> auxiliary = new ArrayList<>();
        if (secondary.activeEntry() != null) {
            auxiliary.add(secondary.activeEntry());
        }
        auxiliary.addAll(independentEntries);

        Font font = Minecraft.getInstance().font;
        try (VehicleHudLayout hud = VehicleHudLayout.begin(graphics)) {
            // Caps the panel width by both a centre-based limit and the screen margins. With a hud
            // width of 480: obstacleMargin = max(96, 156) = 156, availableWidth = min(156, 444) =
            // 156, so the panel is 156 wide. At 640 the limit is 236, so PANEL_WIDTH 168 applies.
            int obstacleMargin = Math.max(96, (int) (hud.width() / 2.0F - 84.0F));
            int availableWidth = Math.min(obstacleMargin, Math.max(48, (int) hud.width() - MARGIN * 2));
            int panelWidth = Math.min(PANEL_WIDTH, availableWidth);
            float panelRight = hud.width() - MARGIN;
            float regionLeft = panelRight - panelWidth;
            // The gap is only needed when both lists are present.
            float groupGap = primary.height() > 0.0F && secondary.height() > 0.0F ? GROUP_GAP : 0.0F;
            float ammunitionHeight = primary.height();
            float weaponHeight = ammunitionHeight + groupGap + secondary.height();
            // Everything is stacked upward from this fixed bottom. The weapon lists come first,
            // the separator sits 3 above them and the readouts end SEPARATOR_SPACING above them.
            float weaponBottom = 462.0F;
            float weaponTop = weaponBottom - weaponHeight;
            float separatorY = weaponTop - (weaponHeight > 0.0F ? 3 : 0);
            float readoutBottom = weaponTop - (weaponHeight > 0.0F ? SEPARATOR_SPACING : 0);

            renderReadouts(
                graphics,
                font,
                primary.activeEntry(),
                auxiliary,
                regionLeft,
                readoutBottom,
                separatorY,
                panelWidth,
                partialTick
            );
            if (weaponHeight > 0.0F) {
                drawSeparator(graphics, regionLeft, separatorY, panelWidth, false);
            }
            renderWeaponGroup(graphics, font, primary, regionLeft, weaponTop, panelWidth, true);
            // The secondary list sits directly under the primary list, after the optional gap.
            renderWeaponGroup(graphics, font, secondary, regionLeft, weaponTop + ammunitionHeight + groupGap, panelWidth, true);
        }
    }

    /**
     * Entries keep their index in the unit's list, not their position among kept entries. For [A,
     * agent, B], B gets source index 2 and is shown as "3. B", and the unit's current-weapon index
     * still matches it.
     */
    private List<WeaponEntry> buildEntries(WeaponUnit weaponUnit, List<AbstractVehicleWeapon<?>> weapons) {
        List<WeaponEntry> entries = new ArrayList<>();
        for (int i = 0; i < weapons.size(); i++) {
            AbstractVehicleWeapon<?> weapon = weaponUnit.proxyWeapon(weapons.get(i));
            if (!(weapon instanceof VehicleWeaponAgent)) {
                entries.add(new WeaponEntry(weapon, weapon.getDisplayName().getString().trim(), i));
            }
        }
        return entries;
    }

    /**
     * Maps an index from the unit's weapon list to a position in the filtered entries. It returns
     * -1 when the selected weapon was filtered out or is absent, so no row is highlighted and
     * activeEntry() is null.
     */
    private int findActiveIndex(List<WeaponEntry> entries, int sourceIndex) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).sourceIndex() == sourceIndex) {
                return i;
            }
        }
        return -1;
    }

    private void renderWeaponGroup(
        GuiGraphics graphics,
        Font font,
        WeaponGroup group,
        float left,
        float top,
        int panelWidth,
        boolean showAmmo
    ) {
        if (group.entries().isEmpty()) {
            return;
        }
        // Drawing happens in a translated and scaled pose. Widths are therefore divided by the
        // scale so the group still spans panelWidth on screen: 168 at scale 0.8 gives 210 scaled
        // units.
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(left, top, 0.0F);
            graphics.pose().scale(group.scale(), group.scale(), 1.0F);
            int scaledPanelWidth = (int) (panelWidth / group.scale());
            int firstRow = group.firstRow();
            // A non-empty hint takes the first row, and the list starts one ROW_HEIGHT below it.
            int listTop = group.hint().isEmpty() ? 0 : ROW_HEIGHT;
            if (!group.hint().isEmpty()) {
                graphics.drawString(font, truncate(font, group.hint(), scaledPanelWidth), PADDING, 1, GRAY, true);
            }

            for (int row = 0; row < group.visibleRows(); row++) {
                int entryIndex = firstRow + row;
                WeaponEntry entry = group.entries().get(entryIndex);
                boolean active = entryIndex == group.activeIndex();
                int rowTop = listTop + row * ROW_HEIGHT;
                // The active row is a white bar with dark text and no shadow. The bar is 2 shorter
                // than the row, which leaves a gap between rows.
                if (active) {
                    graphics.fill(0, rowTop, scaledPanelWidth, rowTop + ROW_HEIGHT - 2, WHITE);
                }
                String prefix = (entry.sourceIndex() + 1) + ". ";
                String ammo = showAmmo ? ammoText(entry.weapon()) : "";
                int ammoWidth = font.width(ammo);
                // The name gets whatever is left after both paddings, the "n. " prefix and, when
                // shown, the ammo text plus its gap.
                int nameWidth = scaledPanelWidth - PADDING * 2
                    - font.width(prefix)
                    - (showAmmo ? ammoWidth + PADDING : 0);
                String name = truncate(font, entry.name(), nameWidth);
                graphics.drawString(
                    font,
                    prefix + name,
                    PADDING,
                    rowTop + 2,
                    active ? DARK_TEXT : WHITE,
                    !active
                );
                if (showAmmo) {
                    graphics.drawString(
                        font,
                        ammo,
                        scaledPanelWidth - PADDING - ammoWidth,
                        rowTop + 2,
                        active ? DARK_TEXT : GRAY,
                        !active
                    );
                }
            }
            // Lists longer than MAX_VISIBLE_ROWS get a right-aligned range counter below them.
            // With 15 entries and firstRow 5 it reads "6-15 / 15".
            if (group.entries().size() > group.visibleRows()) {
                int shown = firstRow + 1;
                int last = firstRow + group.visibleRows();
                String counter = shown + "-" + last + " / " + group.entries().size();
                graphics.drawString(
                    font,
                    counter,
                    scaledPanelWidth - font.width(counter),
                    listTop + group.visibleRows() * ROW_HEIGHT + 2,
                    GRAY,
                    true
                );
            }
        } finally {
            // Popping in finally keeps the pose stack balanced even if drawing throws.
            graphics.pose().popPose();
        }
    }

    private void renderReadouts(
        GuiGraphics graphics,
        Font font,
        WeaponEntry primary,
        List<WeaponEntry> auxiliary,
        float left,
        float bottom,
        float separatorY,
        int width,
        float partialTick
    ) {
        // This group is empty unless the primary weapon is a multi-weapon with more than one
        // sub-weapon.
        WeaponGroup ammunition = buildAmmunitionGroup(primary);
        // The primary readout is at least DETAIL_HEIGHT tall and grows to fit the ammunition list.
        // Three sub-weapons at scale 0.7 give 29.4, rounded up to 30, so the height is 14 + 30 + 2
        // = 46.
        int primaryHeight = primary == null
            ? 0
            : Math.max(DETAIL_HEIGHT, READOUT_CONTENT_Y + (int) Math.ceil(ammunition.height()) + 2);
        // Side-by-side layout needs both readout kinds and a width of at least 160. At 168 the
        // primary takes round(158 * 0.7) = 111 and the auxiliary column gets 168 - 111 - 10 = 47.
        boolean horizontal = primary != null && !auxiliary.isEmpty() && width >= 160;
        int primaryWidth = horizontal ? Math.round((width - SEPARATOR_SPACING * 2) * 0.7F) : width;
        int auxiliaryWidth = horizontal ? width - primaryWidth - SEPARATOR_SPACING * 2 : width;
        int minimumColumnWidth = 76;
        // Stacked auxiliary readouts are split into as many columns of at least 76 as fit. With no
        // primary and a width of 168, that is (168 + 8) / 84 = 2 columns. Side-by-side mode always
        // uses a single column.
        int columns = auxiliary.isEmpty()
            ? 1
            : horizontal ? 1 : Math.max(1, Math.min(auxiliary.size(), (auxiliaryWidth + PADDING * 2) / (minimumColumnWidth + PADDING * 2)));
        // Ceiling division: 3 entries in 2 columns need 2 rows.
        int auxiliaryRows = (auxiliary.size() + columns - 1) / columns;
        int auxiliaryHeight = auxiliaryRows * AUXILIARY_HEIGHT;
        int totalHeight = horizontal
            ? Math.max(primaryHeight, auxiliaryHeight)
            : primaryHeight + auxiliaryHeight + (primary == null || auxiliary.isEmpty() ? 0 : GROUP_GAP);
        // bottom is fixed by the caller, so the readouts grow upward as content is added.
        float top = bottom - totalHeight;
        float auxiliaryTop = horizontal ? top : primary == null ? top : top + primaryHeight + GROUP_GAP;

        if (primary != null) {
            // In side-by-side mode the primary reload bar runs up to the vertical separator. It
            // reaches down to the list separator when nothing is stacked below it.
            float primaryRight = left + primaryWidth + (horizontal ? SEPARATOR_SPACING : 0);
            float reloadBottom = horizontal || auxiliary.isEmpty()
                ? separatorY
                : top + primaryHeight + 1.0F;
            renderReloadArea(graphics, primary.weapon(), left, top - 2.0F, primaryRight, reloadBottom, partialTick);
            renderWeaponReadout(graphics, font, primary, left, top, primaryWidth, false, ammunition);
        }
        float groupLeft = horizontal ? left + primaryWidth + SEPARATOR_SPACING * 2.0F : left;
        if (primary != null && !auxiliary.isEmpty()) {
            if (horizontal) {
                drawSeparator(
                    graphics,
                    left + primaryWidth + SEPARATOR_SPACING,
                    top,
                    separatorY - top,
                    true
                );
            } else {
                drawSeparator(graphics, left, top + primaryHeight + 1.0F, width, false);
            }
        }
        // Columns are separated by PADDING * 2. With a width of 168 and 2 columns, each column is
        // (168 - 8) / 2 = 80.
        int columnWidth = (auxiliaryWidth - (columns - 1) * (PADDING * 2)) / columns;
        float verticalSeparatorLeft = horizontal ? left + primaryWidth + SEPARATOR_SPACING : groupLeft;
        // Horizontal rules between auxiliary rows start at the vertical separator, so in
        // side-by-side mode they touch it.
        for (int row = 1; row < auxiliaryRows; row++) {
            drawSeparator(
                graphics,
                verticalSeparatorLeft,
                auxiliaryTop + row * AUXILIARY_HEIGHT - 1.5F,
                groupLeft + auxiliaryWidth - verticalSeparatorLeft,
                false
            );
        }
        float detailsSeparatorTop = primary == null || horizontal ? auxiliaryTop : top + primaryHeight + 1.0F;
        // Vertical rules sit in the middle of each inter-column gap and run down to the list
        // separator.
        for (int column = 1; column < columns; column++) {
            drawSeparator(
                graphics,
                groupLeft + column * (columnWidth + PADDING * 2) - PADDING,
                detailsSeparatorTop,
                separatorY - detailsSeparatorTop,
                true
            );
        }
        for (int i = 0; i < auxiliary.size(); i++) {
            int column = i % columns;
            int row = i / columns;
            float entryLeft = groupLeft + column * (columnWidth + PADDING * 2);
            float entryTop = auxiliaryTop + row * AUXILIARY_HEIGHT;
            // Each reload bar covers its whole cell up to the neighbouring separators or panel
            // edges, including half of each gap, so adjacent bars tile without holes.
            float reloadLeft = column == 0 ? verticalSeparatorLeft : entryLeft - PADDING;
            float reloadTop = row == 0
                ? primary == null || horizontal ? entryTop - 2.0F : detailsSeparatorTop
                : entryTop - 1.5F;
            float reloadRight = column == columns - 1
                ? groupLeft + auxiliaryWidth
                : entryLeft + columnWidth + PADDING;
            float reloadBottom = row == auxiliaryRows - 1
                ? separatorY
                : entryTop + AUXILIARY_HEIGHT - 1.5F;
            renderReloadArea(graphics, auxiliary.get(i).weapon(), reloadLeft, reloadTop, reloadRight, reloadBottom, partialTick);
            renderWeaponReadout(graphics, font, auxiliary.get(i), entryLeft, entryTop, columnWidth, true, null);
        }
    }

    private void renderReloadArea(
        GuiGraphics graphics,
        AbstractVehicleWeapon<?> weapon,
        float left,
        float top,
        float right,
        float bottom,
        float partialTick
    ) {
        // A negative or zero progress draws nothing. The bar grows from the left edge in
        // proportion to progress.
        float progress = reloadProgress(weapon, partialTick);
        if (progress > 0.0F) {
            RenderHelper.fill(
                graphics,
                RenderType.gui(),
                left,
                top,
                left + (right - left) * progress,
                bottom,
                0.0F,
                RELOAD_GRAY
            );
        }
    }

    private void drawSeparator(GuiGraphics graphics, float x, float y, float length, boolean vertical) {
        // The thickness shrinks as the window grows. A window 960 pixels high gives 0.5 units. The
        // max avoids dividing by zero.
        float thickness = VehicleHudLayout.HEIGHT / Math.max(1, Minecraft.getInstance().getWindow().getHeight());
        float left = vertical ? x - thickness / 2.0F : x;
        float top = vertical ? y : y - thickness / 2.0F;
        RenderHelper.fill(
            graphics,
            RenderType.gui(),
            left,
            top,
            left + (vertical ? thickness : length),
            top + (vertical ? length : thickness),
            0.0F,
            WHITE
        );
    }

    private WeaponGroup buildAmmunitionGroup(WeaponEntry primary) {
        // A multi-weapon gets its own list only when there is more than one sub-weapon to choose
        // between.
        if (primary != null && primary.weapon() instanceof VehicleMultiWeapons multiWeapons && multiWeapons.getSubWeapons().size() > 1) {
            List<WeaponEntry> entries = buildEntries(multiWeapons.getWeaponUnit(), multiWeapons.getSubWeapons());
            return new WeaponGroup(entries, findActiveIndex(entries, multiWeapons.getSelectedIndex()), AMMUNITION_SCALE, "");
        }
        return new WeaponGroup(List.of(), -1, AMMUNITION_SCALE, "");
    }

    private void renderWeaponReadout(
        GuiGraphics graphics,
        Font font,
        WeaponEntry entry,
        float left,
        float top,
        int width,
        boolean compact,
        WeaponGroup ammunition
    ) {
        AbstractVehicleWeapon<?> weapon = entry.weapon();
        boolean hasAmmunition = ammunition != null && !ammunition.entries().isEmpty();
        String ammunitionHint = "["
            + AllKeys.MULTI_WEAPON_SWITCH.getTranslatedKeyMessage().getString()
            + "] ↑↓";
        float hintScale = 0.65F;
        float horizontalPadding = width * 0.04F;
        float hintMaxWidth = width * 0.3F;
        // The hint starts at scale 0.65 and shrinks to fit within 30% of the width. A 60-wide hint
        // in a width of 111 gets min(0.65, 33.3 / 60) = 0.555 and is right-aligned.
        hintScale = Math.min(hintScale, hintMaxWidth / Math.max(1, font.width(ammunitionHint)));
        float hintLeft = width - font.width(ammunitionHint) * hintScale;
        float nameScale = compact ? 0.65F : 1.1F;
        float rightBoundary = hasAmmunition ? hintLeft - PADDING * 0.5F : width - horizontalPadding;
        // The name stops before the hint, or before the right padding when there is no hint. The
        // limit is divided by nameScale because truncate measures in unscaled font units.
        int nameMaxWidth = (int) (Math.max(0.0F, rightBoundary - horizontalPadding) / nameScale);
        String name = truncate(font, entry.name(), nameMaxWidth);
        drawScaledText(graphics, font, name, left + horizontalPadding, top, nameScale, WHITE);
        if (hasAmmunition) {
            drawScaledText(
                graphics,
                font,
                ammunitionHint,
                left + hintLeft,
                top + 1.0F,
                hintScale,
                GRAY
            );
        }

        // With an ammunition list, the ammo readout is sized to its number and capacity text but
        // capped at 40% of the width. Otherwise it gets the full width and right-aligns itself
        // inside it.
        float ammoWidth = hasAmmunition
            ? Math.min(
                width * 0.4F,
                ammoNumberWidth(font, weapon) * AMMO_SCALE
                    + font.width("/" + Math.max(0, weapon.getMaxCapacity())) * CAPACITY_SCALE
                    + 3.0F
            )
            : width;
        float ammoY = top + (compact ? PADDING * 2 + 1 : READOUT_CONTENT_Y);
        renderAmmoReadout(graphics, font, weapon, left + width - ammoWidth, ammoY, ammoWidth, compact);

        // The sub-ammunition list fills the space left of the ammo readout, below the name. It has
        // no per-row ammo and no hint row, because the ammunition group's hint is empty.
        if (hasAmmunition) {
            renderWeaponGroup(
                graphics,
                font,
                ammunition,
                left,
                top + READOUT_CONTENT_Y,
                (int) (width - ammoWidth - PADDING),
                false
            );
        }
    }

    private void renderAmmoReadout(
        GuiGraphics graphics,
        Font font,
        AbstractVehicleWeapon<?> weapon,
        float left,
        float top,
        float width,
        boolean compact
    ) {
        String capacity = "/" + Math.max(0, weapon.getMaxCapacity());
        String ammo = String.valueOf(Math.max(0, weapon.getRemainAmmo()));
        float capacityScale = compact ? 0.6F : CAPACITY_SCALE;
        float capacityWidth = font.width(capacity) * capacityScale;
        int ammoUnits = ammoNumberWidth(font, weapon);
        // Capacity is right-aligned, and the remaining ammo sits 3 units to its left. The number
        // is scaled so the wider of the max and remaining digit strings fits the space left, which
        // keeps the number's size steady as ammo counts down.
        float maxAmmoWidth = width - capacityWidth - 3.0F;
        float maxScale = compact ? 1.0F : AMMO_SCALE;
        float ammoScale = Math.min(maxScale, maxAmmoWidth / ammoUnits);
        float capacityLeft = left + width - capacityWidth;
        float ammoLeft = capacityLeft - 3.0F - font.width(ammo) * ammoScale;
        drawScaledText(graphics, font, ammo, ammoLeft, top, ammoScale, ammoColor(weapon));
        drawScaledText(graphics, font, capacity, capacityLeft, top + 1.0F, capacityScale, GRAY);
    }

    /**
     * At least 1, so the division that computes the ammo scale never divides by zero.
     */
    private static int ammoNumberWidth(Font font, AbstractVehicleWeapon<?> weapon) {
        return Math.max(
            1,
            Math.max(
                font.width(String.valueOf(Math.max(0, weapon.getMaxCapacity()))),
                font.width(String.valueOf(Math.max(0, weapon.getRemainAmmo())))
            )
        );
    }

    private float reloadProgress(AbstractVehicleWeapon<?> weapon, float partialTick) {
        // Multi-weapons report the reload state of their selected sub-weapon
        AbstractVehicleWeapon<?> target = weapon;
        // Resolves nested multi-weapons down to a single weapon, which is also the key in
        // reloadAnimations.
        while (target instanceof VehicleMultiWeapons multiWeapons) {
            target = multiWeapons.getSelectedWeapon();
        }
        int remaining = target.getReloadTime();
        int total = target.getData().getReload().getTime();
        ReloadAnimation animation = reloadAnimations.get(target);
        // When no reload is running, the entry is dropped. The bar shows full for one frame only
        // if it was drawn in the previous frame, which marks a just-finished reload. Otherwise -1
        // hides it.
        if (remaining <= 0 || total <= 0) {
            reloadAnimations.remove(target);
            return total > 0 && animation != null && animation.lastFrame >= renderFrame - 1L ? 1.0F : -1.0F;
        }

        double now = (double) Minecraft.getInstance().level.getGameTime() + partialTick;
        if (animation == null) {
            animation = new ReloadAnimation();
            reloadAnimations.put(target, animation);
        }
        // The animation restarts from zero if the reload length changed, remaining time went up,
        // the bar was not drawn in the previous frame, or game time moved backwards.
        boolean restarted = animation.totalTicks != total
            || remaining > animation.remainingTicks
            || animation.lastFrame < renderFrame - 1L
            || now < animation.sampleTick;
        // Remaining ticks and the game time are resampled whenever the tick count changes, so
        // interpolation is measured from the latest value.
        if (restarted || remaining != animation.remainingTicks) {
            animation.remainingTicks = remaining;
            animation.totalTicks = total;
            animation.sampleTick = now;
        }
        if (restarted) {
            animation.progress = 0.0F;
        }
        // Interpolates between ticks. With total 40 and remaining 20 sampled at time 100, at time
        // 100.5 the interpolated remaining is 19.5, giving progress 1 - 19.5 / 40 = 0.5125. The
        // max below keeps the bar from ever moving backwards.
        double elapsed = Math.max(0.0, remaining - (now - animation.sampleTick));
        float targetProgress = Mth.clamp((float) (1.0 - elapsed / total), 0.0F, 1.0F);
        animation.progress = Math.max(animation.progress, targetProgress);
        animation.lastFrame = renderFrame;
        return animation.progress;
    }

    /**
     * Negative counts are shown as 0.
     */
    private static String ammoText(AbstractVehicleWeapon<?> weapon) {
        return Math.max(0, weapon.getRemainAmmo()) + "/" + Math.max(0, weapon.getMaxCapacity());
    }

    /**
     * White above 10% of capacity. Below that it blends orange toward white in the upper half and
     * red toward orange in the lower half. With capacity 100: 7 rounds gives ratio 0.7, 40% of the
     * way from orange to white; 3 rounds gives ratio 0.3, 60% from red to orange; 0 gives pure
     * red.
     */
    private static int ammoColor(AbstractVehicleWeapon<?> weapon) {
        int capacity = weapon.getMaxCapacity();
        if (capacity <= 0) {
            return WHITE;
        }
        float tenPercent = capacity * 0.1F;
        float ratio = Mth.clamp(weapon.getRemainAmmo() / tenPercent, 0.0F, 1.0F);
        if (ratio >= 1.0F) {
            return WHITE;
        }
        int start = ratio >= 0.5F ? AMMO_ORANGE : AMMO_RED;
        int end = ratio >= 0.5F ? WHITE : AMMO_ORANGE;
        float blend = ratio >= 0.5F ? (ratio - 0.5F) * 2.0F : ratio * 2.0F;
        int red = Math.round(Mth.lerp(blend, (start >> 16) & 255, (end >> 16) & 255));
        int green = Math.round(Mth.lerp(blend, (start >> 8) & 255, (end >> 8) & 255));
        int blue = Math.round(Mth.lerp(blend, start & 255, end & 255));
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }

    /**
     * Text that fits is returned unchanged. If even "..." does not fit, the result is empty;
     * otherwise the text is cut to leave room for the ellipsis.
     */
    private static String truncate(Font font, String text, int width) {
        if (font.width(text) <= width) {
            return text;
        }
        if (width < font.width("...")) {
            return "";
        }
        return font.plainSubstrByWidth(text, width - font.width("...")) + "...";
    }

    /**
     * Scales about the text's top-left corner, so x and y stay the on-screen anchor. Text is
     * always drawn with a shadow.
     */
    private static void drawScaledText(
        GuiGraphics graphics,
        Font font,
        String text,
        float x,
        float y,
        float scale,
        int color
    ) {
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(x, y, 0.0F);
            graphics.pose().scale(scale, scale, 1.0F);
            graphics.drawString(font, text, 0, 0, color, true);
        } finally {
            graphics.pose().popPose();
        }
    }

    /**
     * sourceIndex is the weapon's position in the unit's list it came from, used for numbering and
     * selection matching.
     */
    private record WeaponEntry(AbstractVehicleWeapon<?> weapon, String name, int sourceIndex) {
    }

    /**
     * Per-weapon reload smoothing state: the last sampled tick count and reload length, the game
     * time of that sample, the highest progress shown, and the renderFrame in which it was last
     * used.
     */
    private static final class ReloadAnimation {
        int remainingTicks;
        int totalTicks;
        double sampleTick;
        float progress;
        long lastFrame;
    }

    /**
     * activeIndex is a position in entries, or -1 for none. scale applies to the whole group when
     * drawn.
     */
    private record WeaponGroup(
        List<WeaponEntry> entries,
        int activeIndex,
        float scale,
        String hint
    ) {
        int visibleRows() {
            return Math.min(entries.size(), MAX_VISIBLE_ROWS);
        }

        int firstRow() {
            // Centres the active row in the window, clamped to the list. With 15 entries and
            // active index 12, the preferred start 12 - 5 = 7 is clamped to 5.
            int preferredFirst = Math.max(0, activeIndex) - visibleRows() / 2;
            return Mth.clamp(preferredFirst, 0, entries.size() - visibleRows());
        }

        float height() {
            if (entries.isEmpty()) {
                return 0.0F;
            }
            // Height counts the visible rows, the hint row and the counter row, in screen units.
            // With 15 entries, a hint and scale 0.8, that is 12 * 14 * 0.8 = 134.4.
            int rows = visibleRows() + (hint.isEmpty() ? 0 : 1) + (entries.size() > visibleRows() ? 1 : 0);
            return rows * ROW_HEIGHT * scale;
        }

        WeaponEntry activeEntry() {
            return activeIndex >= 0 ? entries.get(activeIndex) : null;
        }
    }
}
