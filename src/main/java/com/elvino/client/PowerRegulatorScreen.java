/*
 * Shows a client-side panel listing the entries of ClientState.stolen(), sorted by magnitude, and
 * lets the player pick one by left click and set its target through a text box or preset buttons.
 * Each change updates ClientState locally, sends a packet to the server, and then calls
 * refreshInput so the text box and button states follow the new selection or value. The setup
 * method, the render method and attributeAtRow each recompute the same panel, list and trait-area
 * geometry. Those copies must stay identical or clicks will select a different row than the one
 * drawn. scrollOffset and selectedAttribute are the only state shared between rendering and input
 * handling.
 */
package com.elvino.client;

import com.elvino.network.ModNetwork;
import com.elvino.network.SetAttributeOutputPacket;
import com.elvino.network.SetPowerOutputPacket;
import com.elvino.trait.RecognitionTraits;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;

public final class PowerRegulatorScreen extends Screen {
    /**
     * Rows are drawn from y-2 to y+30 and the next row starts 34 pixels lower, which leaves a 2
     * pixel gap between rows that attributeAtRow treats as no hit.
     */
    private static final int ROW_HEIGHT = 34;

    /**
     * Index of the first entry shown. The render method clamps it to entries.size() - visibleRows
     * before drawing, so it may briefly hold a larger value set by scrolling.
     */
    private int scrollOffset;
    /**
     * Stays null while the list is empty. Both the buttons and applyTypedValue return early on
     * null.
     */
    private ResourceLocation selectedAttribute;
    private EditBox targetInput;
    private Button applyButton;
    private Button baselineButton;
    private Button fullPowerButton;
    /**
     * Countdown that starts at 60 after a parse failure. The invalid-value message is drawn
     * instead of the allowed range while it is above zero.
     */
    private int invalidInputTicks;

    public PowerRegulatorScreen() {
        super(Component.m_237115_("screen.elvino.regulator"));
    }

    @Override
    protected void m_7856_() {
        // The panel is at most 610 wide and keeps a 12 pixel margin on each side. For example, a
        // width of 400 gives panelWidth 376 and left 12.
        int panelWidth = Math.min(610, f_96543_ - 24);
        int panelHeight = Math.min(458, f_96544_ - 24);
        int left = (f_96543_ - panelWidth) / 2;
        int top = (f_96544_ - panelHeight) / 2;
        int right = left + panelWidth;

        List<Map.Entry<ResourceLocation, Double>> entries = entries();
        // An existing selection is kept when this runs again. Only an empty selection falls back
        // to the largest entry.
        if (selectedAttribute == null && !entries.isEmpty()) {
            selectedAttribute = entries.get(0).getKey();
        }

        // Local state is changed before the packet is sent, so the following refreshInput already
        // shows the new target in the text box.
        m_142416_(Button.m_253074_(Component.m_237115_("screen.elvino.all_full_power"), button -> {
            ClientState.setAllFullPower();
            ModNetwork.sendToServer(new SetPowerOutputPacket());
            refreshInput();
        }).m_252987_(right - 126, top + 31, 100, 20).m_253136_());

        targetInput = new EditBox(f_96547_, left + 244, top + 58, 116, 20, Component.m_237115_("screen.elvino.target_value"));
        // Caps typed input at 48 characters.
        targetInput.m_94199_(48);
        m_142416_(targetInput);

        // The button, like the next two, is stored in a field so refreshInput can enable it only
        // while a selection exists.
        baselineButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.elvino.vanilla"), button -> {
            if (selectedAttribute == null) {
                return;
            }
            double baseline = ClientState.baseline(selectedAttribute);
            ClientState.setExactLimit(selectedAttribute, baseline);
            ModNetwork.sendToServer(new SetAttributeOutputPacket(selectedAttribute, baseline, false));
            refreshInput();
        }).m_252987_(left + 364, top + 58, 68, 20).m_253136_());

        fullPowerButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.elvino.full_power"), button -> {
            if (selectedAttribute == null) {
                return;
            }
            ClientState.setFullPower(selectedAttribute);
            // Sends 0.0 as the value together with the true flag rather than a computed total.
            ModNetwork.sendToServer(new SetAttributeOutputPacket(selectedAttribute, 0.0D, true));
            refreshInput();
        }).m_252987_(left + 436, top + 58, 82, 20).m_253136_());

        applyButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.elvino.apply"), button -> applyTypedValue())
                .m_252987_(left + 522, top + 58, 62, 20).m_253136_());

        // Runs after all widgets exist so the initial enabled state and text match the selection
        // chosen above.
        refreshInput();
    }

    private void applyTypedValue() {
        if (selectedAttribute == null || targetInput == null) {
            return;
        }
        try {
            // A comma is treated as the decimal point, so "1,5" parses as 1.5.
            String raw = targetInput.m_94155_().trim().replace(',', '.');
            double requested = Double.parseDouble(raw);
            // parseDouble accepts "NaN" and "Infinity". Throwing here sends those through the same
            // error path as unparseable text.
            if (!Double.isFinite(requested)) {
                throw new NumberFormatException();
            }
            double baseline = ClientState.baseline(selectedAttribute);
            double full = ClientState.fullPowerTotal(selectedAttribute);
            // Clamps into the allowed range, with the lower bound winning. With baseline 20 and
            // full 40, a request of 100 becomes 40 and 5 becomes 20. If baseline exceeds full, the
            // result is baseline.
            double target = Math.max(baseline, Math.min(full, requested));
            ClientState.setExactLimit(selectedAttribute, target);
            // Read after setExactLimit so the flag sent reflects the limit just stored.
            boolean fullPower = ClientState.isFullPower(selectedAttribute);
            ModNetwork.sendToServer(new SetAttributeOutputPacket(selectedAttribute, target, fullPower));
            refreshInput();
            invalidInputTicks = 0;
        } catch (NumberFormatException ex) {
            // Nothing is sent and local state is unchanged when input is rejected.
            invalidInputTicks = 60;
        }
    }

    private void refreshInput() {
        // A selection counts only while its id is still a key of the stolen map, so a stale id
        // disables the controls and clears the box.
        boolean hasSelection = selectedAttribute != null && ClientState.stolen().containsKey(selectedAttribute);
        if (targetInput != null) {
            targetInput.m_94186_(hasSelection);
            if (hasSelection) {
                targetInput.m_94144_(editableNumber(ClientState.targetTotal(selectedAttribute)));
            } else {
                targetInput.m_94144_("");
            }
        }
        if (applyButton != null) {
            applyButton.f_93623_ = hasSelection;
        }
        if (baselineButton != null) {
            baselineButton.f_93623_ = hasSelection;
        }
        if (fullPowerButton != null) {
            fullPowerButton.f_93623_ = hasSelection;
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (targetInput != null) {
            targetInput.m_94120_();
        }
        // Decrements once per call until zero, which hides the error message again.
        if (invalidInputTicks > 0) {
            invalidInputTicks--;
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int panelWidth = Math.min(610, f_96543_ - 24);
        int panelHeight = Math.min(458, f_96544_ - 24);
        int left = (f_96543_ - panelWidth) / 2;
        int top = (f_96544_ - panelHeight) / 2;
        int right = left + panelWidth;
        int bottom = top + panelHeight;

        graphics.m_280509_(left, top, right, bottom, -401338085);
        graphics.m_280509_(left, top, right, top + 2, -19154);
        graphics.m_280509_(left + 1, top + 2, left + 3, bottom, -10802554);

        graphics.m_280653_(f_96547_, Component.m_237115_("screen.elvino.title"), f_96543_ / 2, top + 12, -14249);
        graphics.m_280614_(f_96547_, Component.m_237115_("screen.elvino.absolute_subtitle"), left + 26, top + 35, -4216874, false);

        if (selectedAttribute != null) {
            Component selectedName = attributeName(selectedAttribute);
            graphics.m_280614_(f_96547_, Component.m_237110_("screen.elvino.selected", selectedName), left + 26, top + 63, -1448977, false);
        } else {
            graphics.m_280614_(f_96547_, Component.m_237115_("screen.elvino.select_stat"), left + 26, top + 63, -8292986, false);
        }
        if (invalidInputTicks > 0) {
            graphics.m_280614_(f_96547_, Component.m_237115_("screen.elvino.invalid_value"), left + 244, top + 81, -40350, false);
        } else if (selectedAttribute != null) {
            String range = format(ClientState.baseline(selectedAttribute)) + "  →  " + format(ClientState.fullPowerTotal(selectedAttribute));
            graphics.m_280614_(f_96547_, Component.m_237110_("screen.elvino.allowed_range", range), left + 244, top + 81, -8424312, false);
        }

        int listTop = top + 101;
        graphics.m_280614_(f_96547_, Component.m_237115_("screen.elvino.stored_power"), left + 26, listTop, -1448977, false);
        graphics.m_280614_(f_96547_, Component.m_237110_("screen.elvino.kills", ClientState.kills()), right - 112, listTop, -7108962, false);

        List<Map.Entry<ResourceLocation, Double>> entries = entries();
        // Reserves 42 pixels when there are no traits, otherwise 30 plus 16 per trait capped at
        // 94. Two traits give 62, and five give 110, capped to 94.
        int traitArea = ClientState.traits().isEmpty() ? 42 : Math.min(94, 30 + ClientState.traits().size() * 16);
        int listBottom = bottom - traitArea - 34;
        // Rows that fit between the header and the trait area, kept between 2 and 8. A full
        // 458-high panel with no traits gives (382 - 116) / 34 = 7 rows.
        int visibleRows = Math.max(2, Math.min(8, (listBottom - (listTop + 15)) / ROW_HEIGHT));
        scrollOffset = Mth.m_14045_(scrollOffset, 0, Math.max(0, entries.size() - visibleRows));

        // Stops at whichever comes first: the visible row count or the end of the list.
        for (int row = 0; row < visibleRows && row + scrollOffset < entries.size(); row++) {
            Map.Entry<ResourceLocation, Double> entry = entries.get(row + scrollOffset);
            int y = listTop + 16 + row * ROW_HEIGHT;
            drawAttributeRow(graphics, left, right, y, entry.getKey(), entry.getValue());
        }
        if (entries.isEmpty()) {
            graphics.m_280653_(f_96547_, Component.m_237115_("screen.elvino.no_stats"), f_96543_ / 2, listTop + 35, -8424312);
        } else if (entries.size() > visibleRows) {
            // The label uses 1-based positions. With 10 entries, 7 visible and offset 2, it reads
            // "3–9 / 10".
            String page = (scrollOffset + 1) + "–" + Math.min(entries.size(), scrollOffset + visibleRows) + " / " + entries.size();
            graphics.m_280614_(f_96547_, Component.m_237113_(page), right - 26 - f_96547_.m_92895_(page), listBottom - 5, -9147780, false);
        }

        int traitTop = bottom - traitArea - 22;
        graphics.m_280509_(left + 22, traitTop - 7, right - 22, traitTop - 6, 1432038022);
        graphics.m_280614_(f_96547_, Component.m_237115_("screen.elvino.traits"), left + 26, traitTop + 2, -2654977, false);
        graphics.m_280614_(f_96547_, Component.m_237110_("screen.elvino.trait_count", ClientState.traits().size()), right - 112, traitTop + 2, -7108962, false);
        int shown = 0;
        for (String trait : ClientState.traits()) {
            // At most three traits are listed, and the rest are summarised below. With five traits
            // the summary reads "+2 more".
            if (shown >= 3) {
                break;
            }
            int y = traitTop + 19 + shown * 16;
            graphics.m_280614_(f_96547_, Component.m_237113_("◆ ").m_7220_(RecognitionTraits.displayName(trait)), left + 30, y, -1718529, false);
            shown++;
        }
        if (ClientState.traits().isEmpty()) {
            graphics.m_280614_(f_96547_, Component.m_237115_("screen.elvino.no_traits"), left + 30, traitTop + 20, -8424312, false);
        } else if (ClientState.traits().size() > shown) {
            graphics.m_280614_(f_96547_, Component.m_237113_("+" + (ClientState.traits().size() - shown) + " more"), left + 30, traitTop + 19 + shown * 16, -7108962, false);
        }

        graphics.m_280653_(f_96547_, Component.m_237115_("screen.elvino.absolute_hint"), f_96543_ / 2, bottom - 14, -9147780);
        // Called last so the buttons and text box are drawn over the panel background.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void drawAttributeRow(GuiGraphics graphics, int left, int right, int y, ResourceLocation id, double storedValue) {
        // Matching by equals keeps the highlight on the selected id wherever sorting moves it.
        boolean selected = id.equals(selectedAttribute);
        graphics.m_280509_(left + 22, y - 2, right - 22, y + ROW_HEIGHT - 4, selected ? 1247488646 : 622794533);
        if (selected) {
            graphics.m_280509_(left + 22, y - 2, left + 25, y + ROW_HEIGHT - 4, -14249);
        }

        double baseline = ClientState.baseline(id);
        double activeTotal = ClientState.targetTotal(id);
        double fullTotal = ClientState.fullPowerTotal(id);
        Component name = attributeName(id);
        graphics.m_280614_(f_96547_, name, left + 30, y + 2, selected ? -10374 : -2305054, false);
        // The label and its colour both come from isFullPower, so they always agree.
        String mode = ClientState.isFullPower(id) ? "FULL" : "LOCKED";
        String values = "Normal " + format(baseline) + "   •   Active " + format(activeTotal) + "   •   Full " + format(fullTotal);
        graphics.m_280056_(f_96547_, values, left + 30, y + 17, -6385240, false);
        graphics.m_280056_(f_96547_, mode, right - 28 - f_96547_.m_92895_(mode), y + 3, ClientState.isFullPower(id) ? -7347320 : -14249, false);
    }

    /**
     * Builds a new list on each call, sorted by absolute value from largest to smallest. List.sort
     * is stable, so equal magnitudes keep the map's iteration order.
     */
    private List<Map.Entry<ResourceLocation, Double>> entries() {
        List<Map.Entry<ResourceLocation, Double>> entries = new ArrayList<>(ClientState.stolen().entrySet());
        entries.sort(Comparator.comparingDouble((Map.Entry<ResourceLocation, Double> e) -> Math.abs(e.getValue())).reversed());
        return entries;
    }

    /**
     * Maps a mouse position to the entry under it using the same geometry as the render method. It
     * returns null outside the row band horizontally, between rows, or below the last visible row.
     */
    private ResourceLocation attributeAtRow(double mouseX, double mouseY) {
        int panelWidth = Math.min(610, f_96543_ - 24);
        int panelHeight = Math.min(458, f_96544_ - 24);
        int left = (f_96543_ - panelWidth) / 2;
        int top = (f_96544_ - panelHeight) / 2;
        int right = left + panelWidth;
        int bottom = top + panelHeight;
        int listTop = top + 101;
        int traitArea = ClientState.traits().isEmpty() ? 42 : Math.min(94, 30 + ClientState.traits().size() * 16);
        int listBottom = bottom - traitArea - 34;
        int visibleRows = Math.max(2, Math.min(8, (listBottom - (listTop + 15)) / ROW_HEIGHT));
        List<Map.Entry<ResourceLocation, Double>> entries = entries();
        if (mouseX < left + 22 || mouseX > right - 22) {
            return null;
        }
        for (int row = 0; row < visibleRows && row + scrollOffset < entries.size(); row++) {
            int y = listTop + 16 + row * ROW_HEIGHT;
            if (mouseY >= y - 2 && mouseY <= y + ROW_HEIGHT - 4) {
                return entries.get(row + scrollOffset).getKey();
            }
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so pressing a button or the text box never changes the
        // selection.
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        // Only the left button, numbered 0, selects a row.
        if (button != 0) {
            return false;
        }
        ResourceLocation id = attributeAtRow(mouseX, mouseY);
        if (id == null) {
            return false;
        }
        selectedAttribute = id;
        // A new selection clears any pending invalid-input message and reloads the box with that
        // entry's target.
        invalidInputTicks = 0;
        refreshInput();
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        List<Map.Entry<ResourceLocation, Double>> entries = entries();
        // Moves one row per event whatever the size of delta. The upper clamp here is size - 1,
        // and the render method tightens it to the last full page.
        if (delta > 0) {
            scrollOffset--;
        }
        if (delta < 0) {
            scrollOffset++;
        }
        scrollOffset = Mth.m_14045_(scrollOffset, 0, Math.max(0, entries.size() - 1));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Uses the registered attribute's translation key when the id is registered, and falls back to
     * the raw id text otherwise.
     */
    private Component attributeName(ResourceLocation id) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
        if (attribute != null) {
            return Component.m_237115_(attribute.m_22087_());
        }
        return Component.m_237113_(id.toString());
    }

    /**
     * Produces text that parseDouble can read back. A non-finite value becomes "0", and magnitudes
     * of 1e15 or more use Double.toString. Other values use plain notation without trailing zeros,
     * so 2.50 gives "2.5" and 100.0 gives "100".
     */
    private static String editableNumber(double value) {
        if (!Double.isFinite(value)) {
            return "0";
        }
        if (Math.abs(value) >= 1.0e15D) {
            return Double.toString(value);
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Display-only formatting in four tiers: 1.5e9 gives "1.500e+09", 12345.678 gives "12,345.68",
     * 12.3456 gives "12.35", and 0.5 gives "0.5000". Locale.ROOT keeps '.' as the decimal mark and
     * ',' for grouping whatever the user's locale.
     */
    private static String format(double value) {
        double abs = Math.abs(value);
        if (abs >= 1.0e9D) {
            return String.format(Locale.ROOT, "%.3e", value);
        }
        if (abs >= 1_000.0D) {
            return String.format(Locale.ROOT, "%,.2f", value);
        }
        if (abs >= 10.0D) {
            return String.format(Locale.ROOT, "%.2f", value);
        }
        return String.format(Locale.ROOT, "%.4f", value);
    }
}
